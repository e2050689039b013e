/*
 * Asks the server to send a password-reset e-mail. The confirm button rejects an empty email
 * field, shows a blocking progress dialog and posts a Forgot object with the email. The callbacks
 * dismiss the dialog; the screen closes on a "Success" status and otherwise shows a failure toast.
 */
package th.or.quatevio.gnews.member;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.AbstractActivity;
import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.Forgot;
import th.or.quatevio.gnews.model.ForgotResponse;
import th.or.quatevio.gnews.view.CustomButton;

public class ForgotPassWithEmailActivity extends AbstractActivity {

    private EditText txtEmail;
    private CustomButton confirm;
    /**
     * Created in the click handler just before the request and dismissed in whichever callback
     * runs.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_w_mail);

        txtEmail = findViewById(R.id.txt_email);
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new OnConfirmForgotClick());
    }

    private class OnConfirmForgotClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only a completely empty field is rejected; the text is not trimmed, so spaces alone
            // pass and are sent.
            if(!txtEmail.getText().toString().equals("")) {
                progressDialog = ProgressDialog.show(ForgotPassWithEmailActivity.this, "", "Loading...", true);
                progressDialog.setCancelable(false);
                callApiForgotPass();
            } else {
                Toast.makeText(ForgotPassWithEmailActivity.this, R.string.pls_full_fil_email, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The email is sent exactly as typed through a Retrofit client built on the HttpClientFactory
     * instance with a Gson converter.
     */
    private void callApiForgotPass() {
        Forgot forgot = new Forgot();
        forgot.setEmail(txtEmail.getText().toString());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<ForgotResponse> call = apiService.postForgotPass(forgot);
        call.enqueue(new Callback<ForgotResponse>() {
            @Override
            public void onResponse(Call<ForgotResponse> call, Response<ForgotResponse> response) {
                progressDialog.dismiss();
                // Only the exact status "Success" closes the screen. Any other status, or none
                // (an HTTP error status has no body), keeps it open so the user can try again.
                boolean status = response.body() != null && response.body().getStatus().equals("Success");
                if (status) {
                    Toast.makeText(ForgotPassWithEmailActivity.this, R.string.system_send_email, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ForgotPassWithEmailActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ForgotResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                Toast.makeText(ForgotPassWithEmailActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }
}
