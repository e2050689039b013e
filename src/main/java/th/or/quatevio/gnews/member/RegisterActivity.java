/*
 * Registers a new member either by email and password or by completing a social sign-in whose User
 * arrived through the intent, then signs that member in and opens the main tabs. onCreate picks
 * the mode from the extras and shows either the email/password fields or the display-name field.
 * The confirm listener validates the form, shows a blocking progress dialog and calls one of the
 * two request methods. Both requests post through Retrofit, and their callbacks dismiss that
 * dialog, store the returned member in GNews and set registerComplete. Leaving before success
 * signs the social session out again.
 */
package th.or.quatevio.gnews.member;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.facebook.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.login.LoginManager;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.AbstractActivity;
import th.or.quatevio.gnews.MainTabActivity;
import th.or.quatevio.gnews.PolicyWebViewActivity;
import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.RegisterEvent;
import th.or.quatevio.gnews.model.RegisterResponse;
import th.or.quatevio.gnews.model.RegisterSocialEvent;
import th.or.quatevio.gnews.model.User;
import th.or.quatevio.gnews.model.social.AccKit;
import th.or.quatevio.gnews.model.social.Data;
import th.or.quatevio.gnews.model.social.FB;
import th.or.quatevio.gnews.view.CustomButton;

public class RegisterActivity extends AbstractActivity {
    /**
     * Bundle key shared by createIntent and onCreate, so the User written by one is the one read
     * back by the other.
     */
    private static final String EXTRA_MODEL = "exUser";

    /**
     * True unless onCreate received a User; it selects which fields the click listener validates
     * and which request is sent.
     */
    private boolean normalMode = true;
    private User user;
    /**
     * Set true only by a successful response, just before finish(), so onDestroy keeps the social
     * session of a member who has just registered; every failure path resets it to false.
     */
    private boolean registerComplete = false;


    private View inputEmail;
    private View inputPass;
    private View inputName;
    private EditText txtEmail;
    private EditText txtPass;
    private CustomButton confirm;
    private EditText txtDisplayName;
    private AppCompatCheckBox acceptPolicy;
    private TextView txtPolicy;
    /**
     * Created by the click listener right before a request is sent and dismissed by that request's
     * callbacks, so both request methods expect it to be set already.
     */
    private Dialog progressDialog;

    /**
     * Passing a User opens the screen in social mode; passing null stores a null extra, which
     * onCreate reads back as null and so shows the email/password form.
     */
    public static Intent createIntent(Context context, User user) {
        Intent intent = new Intent(context, RegisterActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_MODEL, user);
        intent.putExtras(b);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The User is read before the layout is set because the view setup below depends on
        // whether it is null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            user = (User) b.getSerializable(EXTRA_MODEL);
        }
        setContentView(R.layout.activity_register);

        confirm = findViewById(R.id.confirm);
        txtEmail = findViewById(R.id.txt_email);
        txtPass = findViewById(R.id.txt_pass);
        txtDisplayName = findViewById(R.id.txt_display_name);

        inputEmail = findViewById(R.id.input_email_layout);
        inputPass = findViewById(R.id.input_pass_layout);
        inputName = findViewById(R.id.input_name_layout);
        acceptPolicy = findViewById(R.id.accept_policy);
        txtPolicy = findViewById(R.id.txt_policy);

        txtPolicy.setOnClickListener(new OnPolicyClick());
        // Social mode hides email and password, since the account comes from the provider, and
        // asks only for a display name.
        if (user != null) {
            normalMode = false;
            inputEmail.setVisibility(View.GONE);
            inputPass.setVisibility(View.GONE);
            inputName.setVisibility(View.VISIBLE);


            // For login types 0 and 1 the name field is prefilled from the incoming User; any
            // other type leaves it blank for the member to type.
            if (user.getTypeLogIn() == 0) {
                txtDisplayName.setText(user.getDisplayName());
            } else if (user.getTypeLogIn() == 1) {
                txtDisplayName.setText(user.getDisplayName());
            }
        } else {
            inputEmail.setVisibility(View.VISIBLE);
            inputPass.setVisibility(View.VISIBLE);
            inputName.setVisibility(View.GONE);
        }
        confirm.setOnClickListener(new OnRegisterClickListener());
    }

    @Override
    public void onBackPressed() {
        // Type 0 signs out through the Facebook LoginManager and every other type through
        // AccountKit, so backing out discards the provider session that led here. onDestroy then
        // runs the same branch again, because registerComplete is still false.
        if (user != null) {
            if (user.getTypeLogIn() == 0) {
                LoginManager.getInstance().logOut();
            } else {
                AccountKit.logOut();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Covers leaving by any route other than a successful registration, such as the system
        // destroying the screen; after success the session is kept.
        if (!registerComplete) {
            if (user != null) {
                if (user.getTypeLogIn() == 0) {
                    LoginManager.getInstance().logOut();
                } else {
                    AccountKit.logOut();
                }
            }
        }
        super.onDestroy();
    }

    private void callApiRegisterSocial(final User model) {
        RegisterSocialEvent body = new RegisterSocialEvent();
        body.setDisplayName(model.getDisplayName());
        // The Firebase token and ANDROID_ID identify the device for the member record;
        // callRegisterNormal sends both as well.
        body.setTokenFirebase(GNews.getInstance().getFirebaseToken());
        body.setDeviceId(Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));

        // Type 0 sends avatar, email and the current Facebook access token's user id, token and
        // expiry (as Date.toString text). Type 1 sends an AccKit block whose id and phone both
        // come from the username. Any other type sends no Data block.
        if (model.getTypeLogIn() == 0) {
            body.setAvatar(model.getAvatar());
            body.setEmail(model.getEmail());
            FB fb = new FB();
            fb.setId(AccessToken.getCurrentAccessToken().getUserId());
            fb.setAccessToken(AccessToken.getCurrentAccessToken().getToken());
            fb.setExpirationDate(AccessToken.getCurrentAccessToken().getExpires().toString());

            Data data = new Data();
            data.setFb(fb);
            body.setData(data);
        } else if (model.getTypeLogIn() == 1) {
            AccKit accKit = new AccKit();
            accKit.setId(model.getUsername());
            accKit.setAccessToken(model.getToken());
            accKit.setPhone(model.getUsername());

            Data data = new Data();
            data.setAcckit(accKit);
            body.setData(data);
        }

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        // Requests go through the client returned by HttpClientFactory.getInstance(), with Gson
        // converting the event body and the RegisterResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnews.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<RegisterResponse> call = apiService.postRegisterSocial(body);
        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                // Dismissed first, so the blocking dialog closes whether the reply is a success or
                // not.
                progressDialog.dismiss();
                // Only a present body with a status exactly equal to "Success" counts. A non-2xx
                // reply has a null body in Retrofit, so it falls to the else branch with the
                // generic failure text.
                if (response.body() != null && response.body().getStatus().equals("Success")) {
                    registerComplete = true;
                    // The stored member is rebuilt from the server reply, not from the incoming
                    // User. Type 0 keeps email and avatar, type 1 only id and display name, and
                    // both carry the Firebase token as their token.
                    User user = new User();
                    if (model.getTypeLogIn() == 0) {
                        user.setTypeLogIn(0);
                        user.setId(response.body().getData().getMember_id());
                        user.setEmail(response.body().getData().getEmail());
                        user.setDisplayName(response.body().getData().getDisplayName());
                        user.setAvatar(response.body().getData().getAvatar());
                        user.setToken(GNews.getInstance().getFirebaseToken());
                    } else if (model.getTypeLogIn() == 1) {
                        user.setTypeLogIn(1);
                        user.setId(response.body().getData().getMember_id());
                        user.setDisplayName(response.body().getData().getDisplayName());
                        user.setToken(GNews.getInstance().getFirebaseToken());
                    }
                    GNews.getInstance().setCurrentUser(user);
                    // Besides becoming the current user in memory, the member id is saved through
                    // GNews with this activity as context.
                    GNews.getInstance().saveLastMemID(RegisterActivity.this,user.getId());
                    Intent intent = new Intent(RegisterActivity.this, MainTabActivity.class);
                    // NEW_TASK with CLEAR_TOP starts the main tabs, clearing anything above an
                    // existing instance, and finish() removes this screen so back does not return
                    // to registration.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    registerComplete = false;
                    // A server body with a non-success status supplies its own msg; without a body
                    // the register_fail string is shown.
                    String msg = response.body() != null ? response.body().getMsg() : getString(R.string.register_fail);
                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                progressDialog.dismiss();
                // Keeps registerComplete false, so the screen stays open for another try and a
                // later destroy still signs the social session out.
                registerComplete = false;
                Toast.makeText(RegisterActivity.this,
                        R.string.register_fail,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void callRegisterNormal() {
        RegisterEvent body = new RegisterEvent();
        body.setEmail(txtEmail.getText().toString());
        body.setPassword(txtPass.getText().toString());
        body.setDeviceId(Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));
        body.setTokenFireBase(GNews.getInstance().getFirebaseToken());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnews.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<RegisterResponse> call = apiService.postRegisterNormal(body);
        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.body().getStatus().equals("Success")) {
                    registerComplete = true;
                    User user = new User();
                    // Type 2 marks an email/password member; the returned email is stored as both
                    // username and email.
                    user.setTypeLogIn(2);
                    user.setId(response.body().getData().getMember_id());
                    user.setUsername(response.body().getData().getEmail());
                    user.setEmail(response.body().getData().getEmail());
                    user.setDisplayName(response.body().getData().getDisplayName());
                    user.setToken(GNews.getInstance().getFirebaseToken());
                    // The email and password are read from the text fields again when the reply
                    // arrives and saved through GNews with the new member.
                    GNews.getInstance().saveUserNameEmail(RegisterActivity.this, txtEmail.getText().toString());
                    GNews.getInstance().saveUserPW(RegisterActivity.this, txtPass.getText().toString());
                    GNews.getInstance().setCurrentUser(user);
                    GNews.getInstance().saveLastMemID(RegisterActivity.this,user.getId());
                    Intent intent = new Intent(RegisterActivity.this, MainTabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    registerComplete = false;
                    String msg = response.body() != null ? response.body().getMsg() : getString(R.string.register_fail);
                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                progressDialog.dismiss();
                registerComplete = false;
                Toast.makeText(RegisterActivity.this,
                        R.string.register_fail,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class OnRegisterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Checks run in order: empty fields, then policy acceptance, then (in normal mode
            // only) email format. The first failing check shows its toast and nothing is sent. The
            // emptiness test compares with "", so a field holding only spaces passes it.
            if (normalMode) {
                if (txtEmail.getText().toString().equals("") ||
                        txtPass.getText().toString().equals("")) {
                    Toast.makeText(RegisterActivity.this,
                            R.string.pls_full_fill,
                            Toast.LENGTH_SHORT).show();
                } else if (!acceptPolicy.isChecked()) {
                    Toast.makeText(RegisterActivity.this,
                            R.string.pls_accept_policy,
                            Toast.LENGTH_SHORT).show();
                } else if (!emailValidator(txtEmail.getText().toString())) {
                    Toast.makeText(RegisterActivity.this,
                            R.string.email_input_fail,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is non-cancelable, so the form can't be submitted again while the
                    // request is pending. It must exist before the request method runs, since that
                    // method's callbacks dismiss it.
                    progressDialog = ProgressDialog.show(RegisterActivity.this
                            , "", "Loading...", true);
                    progressDialog.setCancelable(false);
                    callRegisterNormal();
                }
            } else {
                if (txtDisplayName.getText().toString().equals("")) {
                    Toast.makeText(RegisterActivity.this,
                            R.string.pls_full_fill,
                            Toast.LENGTH_SHORT).show();
                } else if (!acceptPolicy.isChecked()) {
                    Toast.makeText(RegisterActivity.this,
                            R.string.pls_accept_policy,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The typed name overwrites the display name on the incoming User, which
                    // callApiRegisterSocial then puts in the request body.
                    user.setDisplayName(txtDisplayName.getText().toString());
                    progressDialog = ProgressDialog.show(RegisterActivity.this
                            , "", "Loading...", true);
                    progressDialog.setCancelable(false);
                    callApiRegisterSocial(user);
                }
            }
        }
    }

    private class OnPolicyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The policy page opens on top of this screen, which keeps its state for when the
            // member returns.
            startActivity(new Intent(RegisterActivity.this, PolicyWebViewActivity.class));
        }
    }
}
