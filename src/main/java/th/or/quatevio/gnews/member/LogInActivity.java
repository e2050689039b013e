/*
 * Signs a member in through one of three routes: a Facebook login, an Account Kit phone login, or
 * a hand-off to the e-mail login screen. The Facebook route runs LoginManager →
 * FacebookLogInCallback → requestMyProfile, which reads the Graph profile. The phone route comes
 * back through onActivityResult and reads the current Account Kit account. Both routes build a
 * User tagged with a login type (0 for Facebook, 1 for Account Kit) and pass it to callApiLogin,
 * which posts it to the backend and then opens the main tabs or the registration screen. The click
 * handlers show a shared progressDialog, and several later callbacks dismiss it.
 */
package th.or.quatevio.gnews.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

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
import th.or.quatevio.gnews.model.ProfileFB;
import th.or.quatevio.gnews.model.RegisterResponse;
import th.or.quatevio.gnews.model.User;

public class LogInActivity extends AbstractActivity {

    /**
     * onActivityResult matches this code to pick out the Account Kit phone-login result; results
     * with any other code go to the Facebook CallbackManager.
     */
    public static int APP_REQUEST_CODE = 99;
    private ImageView btnFacebook, btnMail, btnPhone;
    /**
     * Each Facebook or phone click replaces this dialog, so only the newest one is reachable when
     * a callback dismisses it.
     */
    private Dialog progressDialog;
    /**
     * Created in onCreate and registered with LoginManager. onActivityResult forwards results to
     * it, and only then does FacebookLogInCallback run.
     */
    private CallbackManager callbackManager;

    /**
     * Each runtime-permission request takes the next code, so pending requests get distinct keys:
     * the first uses 4000, the second 4001, and so on.
     */
    private int nextPermissionsRequestCode = 4000;

    /**
     * Run only once the requested permission is known to be granted.
     */
    private interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Pending permission listeners keyed by request code. checkRequestPermissions adds entries,
     * and they are removed when the system result arrives or when the rationale dialog is
     * declined.
     */
    private final SparseArray<OnCompleteListener> permissionsListeners = new SparseArray<>();

    /**
     * Initialises the Facebook SDK and app-event logging, creates the CallbackManager and
     * registers the login callback, then wires the three login buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLogInCallback());

        btnFacebook = findViewById(R.id.btn_facebook);
        btnMail = findViewById(R.id.btn_email);
        btnPhone = findViewById(R.id.btn_phone);

        btnFacebook.setOnClickListener(new OnLogInFaceBookClick());
        btnMail.setOnClickListener(new OnLogInEmailClick());
        btnPhone.setOnClickListener(new OnLogInPhoneClick());
    }

    /**
     * Below API 23 permissions are granted at install time, so the listener runs at once.
     * Otherwise checkRequestPermissions decides at runtime. A null listener is allowed and is
     * simply skipped. Calls with a String[] and an int reach the framework's requestPermissions,
     * not this four-argument helper.
     */
    private void requestPermissions(final String permission, final int rationaleTitleResourceId, final int rationaleMessageResourceId, final OnCompleteListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }

        checkRequestPermissions(permission, rationaleTitleResourceId, rationaleMessageResourceId, listener);
    }

    /**
     * If the permission is already granted, the listener runs immediately. Otherwise a fresh
     * request code is allocated, the listener is stored under it, and the system is asked, after a
     * rationale dialog when the platform says one is due. The listener then runs later from
     * onRequestPermissionsResult.
     */
    private void checkRequestPermissions(final String permission, final int rationaleTitleResourceId, final int rationaleMessageResourceId, final OnCompleteListener listener) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }

        final int requestCode = nextPermissionsRequestCode++;
        // Stored before asking so the result callback can find it. A null listener is stored too
        // and is ignored when the result comes in.
        permissionsListeners.put(requestCode, listener);

        if (shouldShowRequestPermissionRationale(permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(rationaleTitleResourceId)
                    .setMessage(rationaleMessageResourceId)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // The two-argument framework overload; its answer arrives in
                            // onRequestPermissionsResult with this requestCode.
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // Declining means no system request is made, so no result will ever arrive
                        // to clear this entry.
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Remove the request
                            permissionsListeners.remove(requestCode);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * Takes out the listener for this code and runs it only if the first result is a grant. Each
     * request asks for one permission, so index 0 is its only result. An empty grantResults array,
     * a denial, or an unknown code (null listener) leaves nothing to run.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        final OnCompleteListener listener = permissionsListeners.get(requestCode);
        permissionsListeners.remove(requestCode);

        if (listener != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onComplete();
        }
    }

    /**
     * Sorts results by request code. An OK result with APP_REQUEST_CODE is the Account Kit phone
     * login. Everything else, including a non-OK Account Kit result, is passed to the Facebook
     * callbackManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APP_REQUEST_CODE && resultCode == RESULT_OK) {
            AccountKitLoginResult loginResult = AccountKit.loginResultWithIntent(data);
            // A null result or a user cancel is only logged.
            if (loginResult == null || loginResult.wasCancelled()) {
                Log.d("Error", "Login Cancelled");
            } else if (loginResult.getError() != null) {
                Log.d("Error", "loginResult.getError(): " + loginResult.getError().getErrorType().getMessage());
            } else {
                final AccessToken accessToken = loginResult.getAccessToken();
                final String authorizationCode = loginResult.getAuthorizationCode();
                // With an access token, the account is fetched asynchronously. A result that
                // carries only an authorization code is logged, and no login follows.
                if (accessToken != null) {
                    Log.d("TAGG", "Login Success");
                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                        @Override
                        public void onSuccess(Account account) {
                            // Type 1 marks Account Kit: the account id becomes the username, the
                            // Account Kit access token becomes the token, and the phone number
                            // becomes the display name.
                            User user = new User();
                            user.setTypeLogIn(1);
                            user.setUsername(account.getId());
                            user.setToken(accessToken.getToken());
                            user.setDisplayName("" + account.getPhoneNumber().toString());
                            callApiLogin(user);
                        }

                        @Override
                        public void onError(AccountKitError accountKitError) {
                            Log.e("Error", "accountKitError: " + accountKitError.toString());
                        }
                    });
                } else if (authorizationCode != null) {
                    Log.d("Error", "authorizationCode: " + authorizationCode);
                } else {
                    Log.d("Error", "Unknown response type login");
                }
            }
        } else {
            // A non-OK Account Kit result, for example when the user backs out, hides the dialog
            // that OnLogInPhoneClick opened.
            if (requestCode == APP_REQUEST_CODE) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // Facebook login results must reach callbackManager for FacebookLogInCallback to fire.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class OnLogInFaceBookClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            progressDialog = ProgressDialog.show(LogInActivity.this, "", "Log in...", true);
            // Non-cancelable, so the user cannot start a second login while this one is in flight.
            progressDialog.setCancelable(false);
            // Asks for profile and e-mail read permissions. The outcome returns via
            // onActivityResult → callbackManager → FacebookLogInCallback.
            LoginManager.getInstance().logInWithReadPermissions(LogInActivity.this, Arrays.asList("public_profile", "email"));
        }
    }

    private class OnLogInPhoneClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            progressDialog = ProgressDialog.show(LogInActivity.this, "", "Log in...", true);
            progressDialog.setCancelable(false);
            // Starts the Account Kit flow; its result comes back to onActivityResult tagged with
            // APP_REQUEST_CODE.
            AccountKit.logIn(LogInActivity.this, APP_REQUEST_CODE);
        }
    }

    private class FacebookLogInCallback implements FacebookCallback<LoginResult> {
        /**
         * A successful login yields only a token. requestMyProfile fetches the profile fields that
         * the backend call needs, and the dialog stays up meanwhile.
         */
        @Override
        public void onSuccess(LoginResult loginResult) {
            requestMyProfile();
        }

        /**
         * Cancel and error both show the same retry toast and close the dialog; only onError logs
         * the exception.
         */
        @Override
        public void onCancel() {
            Toast.makeText(LogInActivity.this, "ไม่สามารถ Log In ได้กรุณาลองใหม่อีกครั้ง", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onError(FacebookException error) {
            Toast.makeText(LogInActivity.this, "ไม่สามารถ Log In ได้กรุณาลองใหม่อีกครั้ง", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            Log.e("Error", "FacebookException error: " + error.getMessage());
        }
    }

    /**
     * Maps the User into a LogInEvent by login type: 0 becomes "fb" and 1 becomes "acckit", and
     * each carries this device's ANDROID_ID. Any other type leaves type, username and token unset.
     * The event is posted asynchronously, and the callbacks decide between the main tabs and
     * registration.
     */
    private void callApiLogin(final User user) {
        LogInEvent model = new LogInEvent();
        if (user.getTypeLogIn() == 0) {
            model.setDevice_id(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            model.setTokenPassword(user.getToken());
            model.setType("fb");
            model.setUsername(user.getUsername());
        } else if (user.getTypeLogIn() == 1) {
            model.setDevice_id(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            model.setTokenPassword(user.getToken());
            model.setType("acckit");
            model.setUsername(user.getUsername());
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor());
        builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.newsportal.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        final ApiService apiService = retrofit.create(ApiService.class);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch views directly.
        Call<RegisterResponse> call = apiService.postLogIn(model);

        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {

                // Dismissed before the body is checked, so any HTTP response closes the dialog,
                // including an error status with a null body.
                progressDialog.dismiss();
                if (response.body() != null && response.body().getStatus().equals("Success")) {
                    // A social login clears any saved e-mail and password by storing null for
                    // both.
                    GNews.getInstance().saveUserNameEmail(LogInActivity.this, null);
                    GNews.getInstance().saveUserPW(LogInActivity.this, null);
                    User mUser = new User();
                    // Type 0 keeps the e-mail and avatar from the response, while type 1 keeps
                    // only the id and display name. Both store the Firebase token, not the login
                    // token.
                    if (user.getTypeLogIn() == 0) {
                        mUser.setTypeLogIn(0);
                        mUser.setId(response.body().getData().getMember_id());
                        mUser.setEmail(response.body().getData().getEmail());
                        mUser.setDisplayName(response.body().getData().getDisplayName());
                        mUser.setAvatar(response.body().getData().getAvatar());
                        mUser.setToken(GNews.getInstance().getFirebaseToken());
                    } else if (user.getTypeLogIn() == 1) {
                        mUser.setTypeLogIn(1);
                        mUser.setId(response.body().getData().getMember_id());
                        mUser.setDisplayName(response.body().getData().getDisplayName());
                        mUser.setToken(GNews.getInstance().getFirebaseToken());
                    }
                    GNews.getInstance().setCurrentUser(mUser);
                    GNews.getInstance().saveLastMemID(LogInActivity.this, mUser.getId());
                    Intent intent = new Intent(LogInActivity.this, MainTabActivity.class);
                    // CLEAR_TOP removes activities above an existing MainTabActivity, and finish()
                    // closes this screen so back does not return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (response.body() != null) {
                    // Any non-"Success" status is treated as an account that still needs
                    // registering, and RegisterActivity receives the social User.
                    startActivity(RegisterActivity.createIntent(LogInActivity.this, user));
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                // A network failure only logs and closes the dialog, leaving the user on this
                // screen to retry.
                Log.d("Error", "onFailure call login : " + t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Opens the separate e-mail and password screen; this activity stays underneath it.
     */
    private class OnLogInEmailClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(LogInActivity.this, LogInWithEmailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Asks the Graph API, with the current access token, for id, e-mail, name and first and last
     * name. The reply becomes a type-0 User: the Facebook id is the username, and the fields also
     * hold the token, display name, e-mail and a large profile-picture URL. That User goes to
     * callApiLogin. If no object comes back, the error category is switched on, but no case acts.
     */
    private void requestMyProfile() {
        GraphRequest request = GraphRequest.newMeRequest(
                com.facebook.AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            ProfileFB profileFB = new ProfileFB(object);
                            User user = new User();
                            user.setTypeLogIn(0);
                            user.setUsername(profileFB.getFacebookId() + "");
                            user.setToken(com.facebook.AccessToken.getCurrentAccessToken().getToken());
                            user.setDisplayName(profileFB.getDisplayName());
                            user.setEmail(profileFB.getEmail());
                            user.setAvatar("https://graph.facebook.com/" + profileFB.getFacebookId() + "/picture?type=large");
                            callApiLogin(user);
                        } else if (response.getError() != null) {
                            switch (response.getError().getCategory()) {
                                case LOGIN_RECOVERABLE:
                                    break;
                                case TRANSIENT:
                                    break;
                                case OTHER:
                                    break;
                            }
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Only these fields are requested; ProfileFB reads them from the returned JSON.
        parameters.putString("fields", "id,email,name,first_name,last_name");
        request.setParameters(parameters);
        // Runs asynchronously; onCompleted fires later with the profile or an error.
        request.executeAsync();
    }
}
