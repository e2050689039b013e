/*
 * Signs a member in with an e-mail and password against the same login endpoint that the social
 * logins use, and links to password recovery and registration. OnLogInClick checks that both
 * fields are filled, builds a "system" LogInEvent with the device's ANDROID_ID, and passes it to
 * callLogInNormal, which posts it asynchronously. On a "Success" status it builds a type-2 User
 * from the response, makes it current, saves the member id and the typed credentials, and opens
 * the main tabs. Any other status shows the server's message.
 */
package th.or.quatevio.gnews.member;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.AbstractActivity;
import th.or.quatevio.gnews.MainTabActivity;
import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.LogInEvent;
import th.or.quatevio.gnews.model.RegisterResponse;
import th.or.quatevio.gnews.model.User;

public class LogInWithEmailActivity extends AbstractActivity {

    private EditText txtEmail, txtPass;
    private ImageView btnLogin, back;
    private TextView forgot, register;

    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_w_mail);

        txtEmail = findViewById(R.id.txt_email);
        txtPass = findViewById(R.id.txt_pass);
        btnLogin = findViewById(R.id.btn_login);
        back = findViewById(R.id.back);
        forgot = findViewById(R.id.forgot);
        register = findViewById(R.id.register);

        forgot.setOnClickListener(new OnForgotPassClick());
        register.setOnClickListener(new OnRegisterClick());
        btnLogin.setOnClickListener(new OnLogInClick());
        back.setOnClickListener(new OnBackClick());
    }
    /**
     * Closes this screen, returning to the login choices beneath it.
     */
    private class OnBackClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    private class OnForgotPassClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            startActivity(new Intent(LogInWithEmailActivity.this, ForgotPassWithEmailActivity.class));
        }
    }

    private class OnRegisterClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            startActivity(new Intent(LogInWithEmailActivity.this, RegisterActivity.class));
        }
    }

    private class OnLogInClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Only exactly empty fields are rejected. Whitespace-only input passes and goes to the
            // server.
            if(!txtEmail.getText().toString().equals("") && !txtPass.getText().toString().equals("")){
                LogInEvent model = new LogInEvent();
                model.setType("system");
                model.setUsername(txtEmail.getText().toString());
                model.setDevice_id(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                // The password travels in tokenPassword, the same field that the social logins
                // fill with their access token.
                model.setTokenPassword(txtPass.getText().toString());
                callLogInNormal(model);
            }else {
                Toast.makeText(LogInWithEmailActivity.this, R.string.pls_full_fill, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the event through a Retrofit ApiService built on HttpClientFactory's client. The reply
     * is handled in callbacks on the main thread.
     */
    private void callLogInNormal(LogInEvent model){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor());
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(httpLoggingInterceptor);
        builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.newsportal.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        final ApiService apiService = retrofit.create(ApiService.class);
        Call<RegisterResponse> call = apiService.postLogIn(model);

        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                // The status must equal "Success" exactly, case included. A null body skips both
                // branches, so an HTTP error response shows nothing.
                if (response.body() != null && response.body().getStatus().equals("Success")) {
                    User mUser = new User();
                    // Type 2 marks an e-mail login. The response's e-mail serves as both the
                    // username and the e-mail.
                    mUser.setTypeLogIn(2);
                    mUser.setId(response.body().getData().getMember_id());
                    mUser.setUsername(response.body().getData().getEmail());
                    mUser.setEmail(response.body().getData().getEmail());
                    mUser.setDisplayName(response.body().getData().getDisplayName());
                    mUser.setToken(GNews.getInstance().getFirebaseToken());
                    GNews.getInstance().setCurrentUser(mUser);
                    GNews.getInstance().saveLastMemID(LogInWithEmailActivity.this, mUser.getId());
                    // The e-mail and password are read from the fields again when the response
                    // arrives, so any edits made while the call was pending are what gets saved.
                    GNews.getInstance().saveUserNameEmail(LogInWithEmailActivity.this, txtEmail.getText().toString());
                    GNews.getInstance().saveUserPW(LogInWithEmailActivity.this, txtPass.getText().toString());
                    Intent intent = new Intent(LogInWithEmailActivity.this, MainTabActivity.class);
                    // CLEAR_TOP together with finish() keeps this screen out of the back stack
                    // behind the main tabs.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (response.body() != null) {
                    // For a failed login, the server's msg text is shown as given.
                    String msg = response.body().getMsg();
                    Toast.makeText(LogInWithEmailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                // A network failure is only logged; the user gets no message and stays on the
                // form.
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }
}
