/*
 * Runs the launch sequence: it shows the splash layout, checks for an active network, stores a
 * Firebase installation token in GNews, then picks one sign-in path before opening
 * MainTabActivity. checkSession tries an Account Kit session first, then a Facebook session, then
 * stored email credentials, and finally an anonymous account, which is logged into if a name is
 * stored and registered otherwise. Each path posts to the backend through Retrofit, builds a User
 * from the reply, stores it as the GNews current user along with its member id, and finishes the
 * splash. A rejected provider or email login clears that sign-in and falls back to the anonymous
 * path. The Firebase token must be in GNews before checkSession runs, because checkSession and
 * handleAfterCheckSession do nothing without it.
 */
package th.or.quatevio.gnews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;

import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.LogInEvent;
import th.or.quatevio.gnews.model.ProfileFB;
import th.or.quatevio.gnews.model.RegisterEvent;
import th.or.quatevio.gnews.model.RegisterResponse;
import th.or.quatevio.gnews.model.StatusTab;
import th.or.quatevio.gnews.model.User;

public class SplashActivity extends Activity {

    private int delayTime = 0;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Offline warning, shown when no active network is found and hidden again when the refresh
     * button is pressed.
     */
    private View internet_fail;
    private View refresh_btn;
    /**
     * Set in checkSession when an Account Kit token exists, and read later inside the asynchronous
     * account callback to fill in the user's token.
     */
    private AccessToken accessTokenAccKit;

    /**
     * Builds the splash screen, starts the first network and session check, wires the refresh
     * button to repeat that check, and logs the app's signing-certificate hashes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; calling it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen);
        internet_fail = findViewById(R.id.internet_fail);
        refresh_btn = findViewById(R.id.refresh_btn);
        // Runs once at creation; the refresh button below repeats it on demand.
        checkInternetAuto();
        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the warning first; if the device is still offline, checkInternetAuto shows
                // it again at once.
                internet_fail.setVisibility(View.GONE);
                checkInternetAuto();
            }
        });

        // Looks up this package's signing certificates and logs a Base64 SHA-1 digest of each one;
        // any failure is only logged, so startup continues either way.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "th.or.quatevio.gnews",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which appends a line break to the encoded text.
                Log.e("hash key", new String(Base64.encode(md.digest(), 0)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

    }

    /**
     * With no active network this only shows the warning and waits for the refresh button.
     * Otherwise it asks for the installation token without forcing a refresh, stores the token in
     * GNews and starts checkSession. The listener is tied to this activity and only success is
     * handled, so a failed token request leaves the splash waiting.
     */
    private void checkInternetAuto() {
            if (!isNetworkConnected()) {
                internet_fail.setVisibility(View.VISIBLE);
            } else {
                FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener(this, new OnSuccessListener<InstallationTokenResult>() {
                    @Override
                    public void onSuccess(InstallationTokenResult installationTokenResult) {
                        GNews.getInstance().setFirebaseToken(installationTokenResult.getToken());
                        checkSession();
                    }
                });
            }
    }

    /**
     * Counts any active network as connected, without checking that it is connected or can reach
     * the internet.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Resolves the host name through DNS, which blocks the calling thread; any exception during
     * the lookup yields false.
     */
    public boolean isInternetAvailable() {
        try {
                InetAddress ipAddr = InetAddress.getByName("google.com");
                Log.e("isInternetAvailable", ipAddr.toString());
                return !ipAddr.equals("");
        } catch (Exception e) {
            Log.e("isInternetAvailable", "Exception " + e.toString());
            return false;
        }
    }

    /**
     * Picks the sign-in path from existing sessions. An Account Kit token wins over a Facebook
     * token, and with neither, the stored credentials are tried through handleAfterCheckSession.
     * Without a Firebase token, nothing happens beyond a log line.
     */
    private void checkSession() {
        //Check Session
        if(GNews.getInstance().getFirebaseToken() != null) {
            //if you are logged in
             if ((accessTokenAccKit = AccountKit.getCurrentAccessToken()) != null){
                 // Account Kit fetches the account asynchronously. The user name is the Account
                 // Kit account id, and the token is the one just saved in accessTokenAccKit.
                 AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                     @Override
                     public void onSuccess(Account data) {
                         User user = new User();
                         // callApiLogin sends an Account Kit user as "acckit".
                         // The phone number becomes the display name.
                         user.setTypeLogIn(User.TYPE_ACC_KIT);
                         user.setUsername(data.getId());
                         user.setToken(accessTokenAccKit.getToken());
                         user.setDisplayName("" + data.getPhoneNumber().toString());
                         callApiLogin(user);
                     }

                     @Override
                     public void onError(AccountKitError accountKitError) {
                         // The error is only logged, so an Account Kit failure stops the launch
                         // sequence on the splash screen.
                         Log.d("TAGG", "accountKitError: " + accountKitError.toString());
                     }
                 });

            } else {
                 Log.d("TAGG", "AccountKit no user ");
                // This is Facebook's own access token class, distinct from the Account Kit
                // AccessToken imported above.
                if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
                    setupUserFaceBook();
                } else {
                    Log.d("TAGG", "FaceBook no user ");
                    handleAfterCheckSession();
                }
            }
        } else {
            Log.d("TAGG", "No Firebase Token");
        }
    }

    /**
     * Asks the Graph API for the current Facebook profile, turns it into a Facebook User and
     * passes it to callApiLogin. A null profile with an error falls into a switch whose cases take
     * no action, so the launch stops there.
     */
    private void setupUserFaceBook() {
        GraphRequest request = GraphRequest.newMeRequest(com.facebook.AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    ProfileFB profileFB = new ProfileFB(object);
                    User user = new User();
                    // callApiLogin sends a Facebook user as "fb" with the
                    // Facebook access token as the password.
                    user.setTypeLogIn(User.TYPE_FB);
                    user.setUsername("" + profileFB.getFacebookId());
                    user.setToken(com.facebook.AccessToken.getCurrentAccessToken().getToken());
                    user.setDisplayName(profileFB.getDisplayName());
                    user.setEmail(profileFB.getEmail());
                    // The avatar is the large Graph API picture address built from the Facebook
                    // id.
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
                        default:
                    }
                }

            }
        });
        Bundle parameters = new Bundle();
        // The fields parameter limits which profile attributes the Graph API returns in the JSON
        // that ProfileFB reads.
        parameters.putString("fields", "id,email,gender,name,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Registers a new anonymous account. On a Success status it builds an anonymous User from the
     * returned data, saves it as the current user, stores the member id as both the last member id
     * and the anonymous id, and opens the main screen. Any other reply, or a network failure,
     * clears the stored anonymous name so the next handleAnonymous run registers a fresh one; the
     * splash stays open meanwhile.
     */
    private void callRegisterNormal(RegisterEvent registerEvent) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        CustomInterceptor customInterceptor = new CustomInterceptor();
        httpClient.addInterceptor(customInterceptor);
        httpClient.build();
        // The Retrofit instance uses the shared client from HttpClientFactory and converts JSON
        // with Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService retrofitAPI = retrofit.create(ApiService.class);
        retrofitAPI.postRegisterNormal(registerEvent).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegisterResponse> call, @NonNull retrofit2.Response<RegisterResponse> response) {
                call.cancel();
                // A null body, as on an error status, counts as a failure instead of being read.
                if (response.body() != null && response.body().getStatus().equals("Success")) {
                    User user = new User();
                    user.setTypeLogIn(User.TYPE_ANONYMOUS);
                    user.setId(response.body().getData().getMember_id());
                    user.setUsername(response.body().getData().getEmail());
                    user.setPassword("<ANONYMOUS_PASSWORD>");
                    // For an anonymous user, the token field holds the Firebase installation
                    // token.
                    user.setToken(GNews.getInstance().getFirebaseToken());
                    user.setProvince(response.body().getData().getProvince());
                    user.setMinistryId(response.body().getData().getMinistryId());
                    user.setDepartmentId(response.body().getData().getDepartmentId());
                    GNews.getInstance().setCurrentUser(user);
                    GNews.getInstance().saveLastMemID(SplashActivity.this,user.getId());
                    // The anonymous id saved here is what callLogInNormal falls back to when a
                    // later anonymous login is rejected.
                    GNews.getInstance().saveIdAnonymous(SplashActivity.this,response.body().getData().getMember_id());
                    callMainActivity();
                } else {
                    GNews.getInstance().saveUserNameAnonymous(SplashActivity.this,null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegisterResponse> call, @NonNull Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                GNews.getInstance().saveUserNameAnonymous(SplashActivity.this,null);
            }
        });
    }

    /**
     * Runs when no provider session exists. With a stored email user name it logs in as type
     * system, using the stored password and the device's ANDROID_ID; otherwise it moves to the
     * anonymous path.
     */
    private void handleAfterCheckSession() {
        Log.d("Loggg", "handleAfterCheckSession " + GNews.getInstance().getFirebaseToken());
        if (GNews.getInstance().getFirebaseToken() != null) {
            if (GNews.getInstance().getUserNameEmail(SplashActivity.this) != null) {
                LogInEvent logInEvent = new LogInEvent();
                logInEvent.setType("system");
                logInEvent.setUsername(GNews.getInstance().getUserNameEmail(SplashActivity.this));
                logInEvent.setDevice_id(Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                logInEvent.setTokenPassword(GNews.getInstance().getUserPW(SplashActivity.this));
                callLogInNormal(logInEvent, false);
            } else {
                handleAnonymous();
            }
        }
    }

    /**
     * Logs in with the stored anonymous user name when one exists, using the same fixed password
     * literal as registration. Otherwise it creates a new name and saves it before registering, so
     * the next launch can log in with it. callRegisterNormal clears the name again if registration
     * fails.
     */
    private void handleAnonymous() {
        if (GNews.getInstance().getUserNameAnonymous(SplashActivity.this) != null) {
            LogInEvent logInEvent = new LogInEvent();
            logInEvent.setType("system");
            logInEvent.setUsername(GNews.getInstance().getUserNameAnonymous(SplashActivity.this));
            logInEvent.setDevice_id(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            logInEvent.setTokenPassword("<ANONYMOUS_PASSWORD>");
            callLogInNormal(logInEvent, true);
        } else {
            String user = GNews.getInstance().createUserName(this);
            GNews.getInstance().saveUserNameAnonymous(SplashActivity.this,user);
            RegisterEvent registerEvent = new RegisterEvent();
            registerEvent.setEmail(user);
            registerEvent.setPassword("<ANONYMOUS_PASSWORD>");
            registerEvent.setDeviceId(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            registerEvent.setTokenFireBase(GNews.getInstance().getFirebaseToken());
            callRegisterNormal(registerEvent);
        }
    }

    /**
     * isAnonymousLogIn is true for anonymous credentials. Success needs both HTTP 200 and the status
     * "Success".
     */
    private void callLogInNormal(final LogInEvent logInEvent, final boolean isAnonymousLogIn) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        CustomInterceptor customInterceptor = new CustomInterceptor();
        httpClient.addInterceptor(customInterceptor);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService retrofitAPI = retrofit.create(ApiService.class);
        // callApiLogin posts provider logins to this same login endpoint.
        retrofitAPI.postLogIn(logInEvent).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegisterResponse> call, @NonNull retrofit2.Response<RegisterResponse> response) {
                call.cancel();
                // Precondition: a 200 reply carries a body with a non-null status.
                if (response.code() == 200 && response.body().getStatus().equals("Success")) {
                    // The anonymous user keeps its email as user name and the fixed password; the
                    // organisation fields come from the reply.
                    if (isAnonymousLogIn) {
                        User user = new User();
                        user.setTypeLogIn(User.TYPE_ANONYMOUS);
                        user.setId(response.body().getData().getMember_id());
                        user.setUsername(response.body().getData().getEmail());
                        user.setPassword("<ANONYMOUS_PASSWORD>");
                        user.setToken(GNews.getInstance().getFirebaseToken());
                        user.setProvince(response.body().getData().getProvince());
                        user.setMinistryId(response.body().getData().getMinistryId());
                        user.setDepartmentId(response.body().getData().getDepartmentId());
                        GNews.getInstance().setCurrentUser(user);
                        GNews.getInstance().saveLastMemID(SplashActivity.this,user.getId());
                        callMainActivity();
                    } else {
                        User user = new User();
                        // An email login copies avatar and phone only when the
                        // server sends them, so otherwise the User defaults remain.
                        user.setTypeLogIn(User.TYPE_EMAIL);
                        user.setId(response.body().getData().getMember_id());
                        user.setUsername(response.body().getData().getEmail());
                        user.setEmail(response.body().getData().getEmail());
                        user.setDisplayName(response.body().getData().getDisplayName());
                        if(response.body().getData().getAvatar() != null) {
                            user.setAvatar(response.body().getData().getAvatar());
                        }
                        if(response.body().getData().getPhone() != null) {
                            user.setPhoneNumber(response.body().getData().getPhone());
                        }
                        user.setToken(GNews.getInstance().getFirebaseToken());
                        user.setProvince(response.body().getData().getProvince());
                        user.setMinistryId(response.body().getData().getMinistryId());
                        user.setDepartmentId(response.body().getData().getDepartmentId());
                        GNews.getInstance().setCurrentUser(user);
                        GNews.getInstance().saveLastMemID(SplashActivity.this,user.getId());
                        callMainActivity();
                    }
                } else {
                    // A rejected anonymous login still enters the app. The stored anonymous name
                    // is cleared so the next launch registers anew, and the user is rebuilt from
                    // the anonymous id saved at registration.
                    if(isAnonymousLogIn) {
                        GNews.getInstance().saveUserNameAnonymous(SplashActivity.this,null);
                        User user = new User();
                        user.setTypeLogIn(User.TYPE_ANONYMOUS);
                        user.setId(GNews.getInstance().getIdAnonymous(SplashActivity.this));
                        user.setUsername(GNews.getInstance().getUserNameAnonymous(SplashActivity.this));
                        user.setPassword("<ANONYMOUS_PASSWORD>");
                        user.setToken(GNews.getInstance().getFirebaseToken());
                        // An error status has no body, and then these stay unset.
                        if (response.body() != null) {
                            user.setProvince(response.body().getData().getProvince());
                            user.setMinistryId(response.body().getData().getMinistryId());
                            user.setDepartmentId(response.body().getData().getDepartmentId());
                        }
                        GNews.getInstance().setCurrentUser(user);
                        GNews.getInstance().saveLastMemID(SplashActivity.this,user.getId());
                        callMainActivity();
                    } else {
                        // A rejected email login forgets the stored email and password and
                        // continues as anonymous.
                        GNews.getInstance().saveUserNameEmail(SplashActivity.this,null);
                        GNews.getInstance().saveUserPW(SplashActivity.this,null);
                        handleAnonymous();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegisterResponse> call, @NonNull Throwable t) {
                // A network failure is only logged, so the splash stays open with no retry.
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Finishing removes the splash from the back stack, so Back from the main screen does not
     * return here.
     */
    private void callMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only Facebook and Account Kit users fill in the login event. Any other type is sent with the
     * fields left unset. The provider token is sent as the password.
     */
    private void callApiLogin(final User providerUser) {
        LogInEvent logInEvent = new LogInEvent();
        if (providerUser.getTypeLogIn() == User.TYPE_FB) {
            logInEvent.setDevice_id(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            logInEvent.setTokenPassword(providerUser.getToken());
            logInEvent.setType("fb");
            logInEvent.setUsername(providerUser.getUsername());
        } else if (providerUser.getTypeLogIn() == User.TYPE_ACC_KIT) {
            logInEvent.setDevice_id(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            logInEvent.setTokenPassword(providerUser.getToken());
            logInEvent.setType("acckit");
            logInEvent.setUsername(providerUser.getUsername());
        }
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        CustomInterceptor customInterceptor = new CustomInterceptor();
        httpClient.addInterceptor(customInterceptor);
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService retrofitAPI = retrofit.create(ApiService.class);
        retrofitAPI.postLogIn(logInEvent).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegisterResponse> call, @NonNull retrofit2.Response<RegisterResponse> response) {
                call.cancel();
                // On success, any stored email credentials are cleared, so later launches do not
                // try the email login path.
                if (response.body() != null && response.body().getStatus().equals("Success")) {
                    GNews.getInstance().saveUserNameEmail(SplashActivity.this, null);
                    GNews.getInstance().saveUserPW(SplashActivity.this, null);
                    User user = new User();
                    // Facebook users take email, display name and avatar from the reply; Account
                    // Kit users get only id, display name and the shared organisation fields.
                    if(providerUser.getTypeLogIn() == User.TYPE_FB) {
                        user.setTypeLogIn(User.TYPE_FB);
                        user.setId(response.body().getData().getMember_id());
                        user.setEmail(response.body().getData().getEmail());
                        user.setDisplayName(response.body().getData().getDisplayName());
                        user.setAvatar(response.body().getData().getAvatar());
                        user.setToken(GNews.getInstance().getFirebaseToken());
                        user.setProvince(response.body().getData().getProvince());
                        user.setMinistryId(response.body().getData().getMinistryId());
                        user.setDepartmentId(response.body().getData().getDepartmentId());
                    } else if (providerUser.getTypeLogIn() == User.TYPE_ACC_KIT) {
                        user.setTypeLogIn(User.TYPE_ACC_KIT);
                        user.setId(response.body().getData().getMember_id());
                        user.setDisplayName(response.body().getData().getDisplayName());
                        user.setToken(GNews.getInstance().getFirebaseToken());
                        user.setProvince(response.body().getData().getProvince());
                        user.setMinistryId(response.body().getData().getMinistryId());
                        user.setDepartmentId(response.body().getData().getDepartmentId());
                    }
                    GNews.getInstance().setCurrentUser(user);
                    GNews.getInstance().saveLastMemID(SplashActivity.this,user.getId());
                    Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
                    // Unlike callMainActivity, this launch clears activities above an existing
                    // main screen and allows a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // A rejected provider login signs out of that provider before falling back, so
                    // the next launch will not pick the same session again. Other user types do
                    // nothing here.
                    if(providerUser.getTypeLogIn() == User.TYPE_FB) {
                        LoginManager.getInstance().logOut();
                        handleAnonymous();
                    } else if(providerUser.getTypeLogIn() == User.TYPE_ACC_KIT) {
                        AccountKit.logOut();
                        handleAnonymous();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<RegisterResponse> call, @NonNull Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                // A network failure is treated like a rejection: sign out of the provider, then
                // continue anonymously.
                if(providerUser.getTypeLogIn() == User.TYPE_FB) {
                    LoginManager.getInstance().logOut();
                    handleAnonymous();
                } else if(providerUser.getTypeLogIn() == User.TYPE_ACC_KIT) {
                    AccountKit.logOut();
                    handleAnonymous();
                }
            }
        });
    }

    /**
     * Reads the ceremony tab switch: status "on" enables the tab in GNews and anything else
     * disables it, then a token request runs checkSession. Neither token listener stores the
     * token, so checkSession relies on one already in GNews. A reply with no body or status ends
     * the flow there.
     */
    private void callApiCheckTabCeremony() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        CustomInterceptor customInterceptor = new CustomInterceptor();
        httpClient.addInterceptor(customInterceptor);
        httpClient.build();
        Retrofit retrofit;
        retrofit = new Retrofit.Builder()
                .baseUrl("https://status-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService retrofitAPI = retrofit.create(ApiService.class);
        retrofitAPI.getStatusTabCeremony().enqueue(new Callback<StatusTab>() {
            @Override
            public void onResponse(@NonNull Call<StatusTab> call, @NonNull retrofit2.Response<StatusTab> response) {

                if(response.body() != null && response.body().getStatus() != null) {
                    if (response.body().getStatus().equals("on")) {
                        GNews.getInstance().setHaveCeremonyTab(true);
                    } else {
                        GNews.getInstance().setHaveCeremonyTab(false);
                    }
                    FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener(SplashActivity.this, new OnSuccessListener<InstallationTokenResult>() {
                        @Override
                        public void onSuccess(InstallationTokenResult installationTokenResult) {
                            checkSession();
                            Log.d("Loggg", "callApiCheckTabCeremony onResponse installationTokenResult.getToken() " + installationTokenResult.getToken());
                        }
                    });
                }
            }

            @Override
            public void onFailure(@NonNull Call<StatusTab> call, @NonNull Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                // On failure the tab is disabled and checkSession runs at once; the token request
                // that follows only logs.
                GNews.getInstance().setHaveCeremonyTab(false);
                checkSession();
                FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener(SplashActivity.this, new OnSuccessListener<InstallationTokenResult>() {
                    @Override
                    public void onSuccess(InstallationTokenResult installationTokenResult) {
                        Log.d("Loggg", "callApiCheckTabCeremony onResponse installationTokenResult.getToken() " + installationTokenResult.getToken());
                    }
                });
            }
        });
    }

    /**
     * With a connected or connecting network, tries to reach the host within 5,000 ms (5*1000) and
     * logs the result. The lookup and reachability test block the calling thread, and an
     * IOException is only printed.
     */
    public void checkOnlineState() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            try {
                boolean reachable = InetAddress.getByName("www.google.com").isReachable(5*1000);
                if (reachable) {
                    Log.e("checkOnlineState","True");
                }else {
                    Log.e("checkOnlineState","False");
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

}
