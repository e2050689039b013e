/*
 * Menu screen that shows the signed-in account or a login prompt, links to other screens, and
 * handles logout. onCreate treats an anonymous current user like no user, so only a real account
 * gets its name, avatar, an edit profile row and the logout row. Logout first signs out of the
 * provider matching the login type, then handleAnonymous either logs in with the saved anonymous
 * username or creates, saves and registers a new one. The async callbacks set the GNews current
 * user and restart the main tab screen; a network failure is only logged.
 */
package th.or.quatevio.gnews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.accountkit.AccountKit;
import com.facebook.login.LoginManager;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.member.EditProfileActivity;
import th.or.quatevio.gnews.member.LogInActivity;
import th.or.quatevio.gnews.model.LogInEvent;
import th.or.quatevio.gnews.model.RegisterEvent;
import th.or.quatevio.gnews.model.RegisterResponse;
import th.or.quatevio.gnews.model.User;

public class OtherActivity extends AbstractActivity {

    private View menu1;
    private View menu2;
    private View menu3;
    private View menu4;
    private View menu5;
    private TextView userName;
    private ImageView image_menu1;
    private View menu7;
    /**
     * Null both when nobody is signed in and when the current user is anonymous; the layout setup
     * and the logout listener branch on this.
     */
    private User user;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GNews.getInstance().getCurrentUser() != null) {
            if (GNews.getInstance().getCurrentUser().getTypeLogIn() == User.TYPE_ANONYMOUS){
                // anonymous id
                user = null;
            } else {
                user = GNews.getInstance().getCurrentUser();
            }
        } else {
            user = null;
        }

        setContentView(R.layout.activity_other);

        initToolbar();

        menu1 = findViewById(R.id.menu1);
        menu2 = findViewById(R.id.menu2);
        menu3 = findViewById(R.id.menu3);
        menu4 = findViewById(R.id.menu4);
        menu5 = findViewById(R.id.menu5);
        menu7 = findViewById(R.id.menu7);
        userName = findViewById(R.id.userName);
        image_menu1 = findViewById(R.id.image);
        // Signed-in branch: shows the display name, the logout row, and the first row opens
        // profile editing.
        if(user != null) {
            userName.setText(user.getDisplayName());
            menu7.setVisibility(View.VISIBLE);
            if(user.getAvatar() != null) {
                // The avatar is loaded as a bitmap, center-cropped, then wrapped in a circular
                // drawable before it is set on the view; without an avatar a fixed small icon is
                // used.
                Glide.with(this)
                        .asBitmap()
                        .load(user.getAvatar())
                        .centerCrop()
                        .into(new BitmapImageViewTarget(image_menu1) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                image_menu1.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } else {
                image_menu1.setImageDrawable(getResources().getDrawable(R.drawable.avatar_small_ico));
            }

            menu1.setOnClickListener(new OnEditProfileClick());
            menu7.setOnClickListener(new OnLogOutClick());
        } else {
            // No real user: the logout row is hidden, a fixed label is shown and the first row
            // opens the login screen instead.
            menu7.setVisibility(View.GONE);
            userName.setText("เข้าสู่ระบบ");
            menu1.setOnClickListener(new OnLogInClick());
            image_menu1.setImageDrawable(getResources().getDrawable(R.drawable.term_ico));
        }
        // These four rows behave the same whether or not a user is signed in.
        menu2.setOnClickListener(new OnMenuTypeNewsClick());
        menu3.setOnClickListener(new OnMinistrySearchClick());
        menu4.setOnClickListener(new OnSettingNotificationClick());
        menu5.setOnClickListener(new OnMenuPolicyClick());
    }

    /**
     * ###==== method init ====###
     */

    private void initToolbar() {
        // The navigation button of the toolbar closes this screen.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
    }

    /**
     * The saved anonymous username decides the path: present means an anonymous account already
     * exists and is logged into, absent means a new one is created and registered.
     */
    private void handleAnonymous() {
        if (GNews.getInstance().getUserNameAnonymous(OtherActivity.this) != null) {
            LogInEvent model = new LogInEvent();
            model.setType("system");
            model.setUsername(GNews.getInstance().getUserNameAnonymous(OtherActivity.this));
            // The device is identified by the platform's ANDROID_ID in both the login and the
            // register request.
            model.setDevice_id(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            model.setTokenPassword("<ANONYMOUS_PASSWORD>");

            callLogInAnonymous(model);

        } else {
            // register
            String username = GNews.getInstance().createUserName(OtherActivity.this);
            GNews.getInstance().saveUserNameAnonymous(OtherActivity.this, username);
            RegisterEvent model = new RegisterEvent();
            model.setEmail(username);
            model.setPassword("<ANONYMOUS_PASSWORD>");
            model.setDeviceId(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            // The Firebase token held by GNews is sent along at registration.
            model.setTokenFireBase(GNews.getInstance().getFirebaseToken());
            callRegisterNormal(model);
        }
    }

    /**
     * Both reply branches end with a type 3 current user and a jump to the main tab screen. A
     * network failure is only logged and, like an error status, leaves the user on this screen.
     */
    private void callLogInAnonymous(LogInEvent model) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnews.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        // Login with type "system", the saved anonymous username and the device id.
        Call<RegisterResponse> responseCall = service.postLogIn(model);
        responseCall.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                // An error status has no body: as on a failure, nothing follows.
                if (response.body() == null) {
                    return;
                }
                if(response.body().getStatus().equals("Success")) {
                    User user = new User();
                    user.setTypeLogIn(User.TYPE_ANONYMOUS);
                    user.setId(response.body().getData().getMember_id());
                    user.setUsername(response.body().getData().getEmail());
                    user.setPassword("<ANONYMOUS_PASSWORD>");
                    user.setToken(GNews.getInstance().getFirebaseToken());

                    GNews.getInstance().setCurrentUser(user);
                    // The member id is also stored as the last member id, here and in the fallback
                    // branch below.
                    GNews.getInstance().saveLastMemID(OtherActivity.this, user.getId());
                    callMainActivity();
                } else {
                    // Non-success: the saved username is cleared so a later logout registers
                    // afresh, and the user is rebuilt from the stored anonymous id instead of the
                    // reply.
                    GNews.getInstance().saveUserNameAnonymous(OtherActivity.this, null);
                    User user = new User();
                    user.setTypeLogIn(User.TYPE_ANONYMOUS);
                    user.setId(GNews.getInstance().getIdAnonymous(OtherActivity.this));
                    user.setUsername(GNews.getInstance().getUserNameAnonymous(OtherActivity.this));
                    user.setPassword("<ANONYMOUS_PASSWORD>");
                    user.setToken(GNews.getInstance().getFirebaseToken());
                    GNews.getInstance().setCurrentUser(user);
                    GNews.getInstance().saveLastMemID(OtherActivity.this, user.getId());
                    callMainActivity();
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: "+t.getMessage());
            }
        });
    }

    /**
     * Only a successful reply replaces the current user. Any reply with a body, including a
     * non-success one, still goes on to the main tab screen; an error status, like a network
     * failure, leaves the user on this screen.
     */
    private void callRegisterNormal(final RegisterEvent model) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnews.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        Call<RegisterResponse> responseCall = service.postRegisterNormal(model);
        responseCall.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                // An error status has no body: as on a failure, nothing follows.
                if (response.body() == null) {
                    return;
                }
                if(response.body().getStatus().equals("Success")) {
                    User user = new User();
                    user.setTypeLogIn(User.TYPE_ANONYMOUS);
                    user.setId(response.body().getData().getMember_id());
                    user.setUsername(response.body().getData().getEmail());
                    user.setPassword("<ANONYMOUS_PASSWORD>");
                    user.setToken(GNews.getInstance().getFirebaseToken());
                    GNews.getInstance().setCurrentUser(user);
                    GNews.getInstance().saveLastMemID(OtherActivity.this, user.getId());
                    // The member id is also kept as the anonymous id, which the non-success branch
                    // of callLogInAnonymous uses to rebuild the user later.
                    GNews.getInstance().saveIdAnonymous(OtherActivity.this, response.body().getData().getMember_id());
                } else {
                    // not success
                    GNews.getInstance().saveUserNameAnonymous(OtherActivity.this, null);
                }
                callMainActivity();
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: "+t.getMessage());
            }
        });
    }

    private void callMainActivity() {
        Intent intent = new Intent(OtherActivity.this, MainTabActivity.class);
        // CLEAR_TOP with NEW_TASK clears any activities above an existing main tab screen in its
        // task; finish closes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * ###==== class listener ====###
     */
    private class OnMenuTypeNewsClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(OtherActivity.this, TypeNewsActivity.class));
        }
    }

    private class OnMenuPolicyClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(OtherActivity.this, PolicyWebViewActivity.class));
        }
    }

    private class OnMinistrySearchClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(OtherActivity.this, MinistrySearchActivity.class));
        }
    }

    private class OnSettingNotificationClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(OtherActivity.this, NotificationSettingActivity.class));
        }
    }

    private class OnEditProfileClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(OtherActivity.this, EditProfileActivity.class));
        }
    }

    private class OnLogInClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(OtherActivity.this, LogInActivity.class));
        }
    }

    private class OnLogOutClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // user is null whenever the logout row is hidden, so this only runs for a real,
            // non-anonymous account.
            if(user != null) {
                // Each type undoes its own login: Facebook and AccountKit sign out through their
                // libraries, email login clears the stored username and password; any other type
                // has no step here.
                switch (user.getTypeLogIn()) {
                    case User.TYPE_FB:
                        LoginManager.getInstance().logOut();
                        break;
                    case User.TYPE_ACC_KIT:
                        AccountKit.logOut();
                        break;
                    case User.TYPE_EMAIL:
                        GNews.getInstance().saveUserNameEmail(OtherActivity.this, null);
                        GNews.getInstance().saveUserPW(OtherActivity.this, null);
                        break;
                }

                // switch to an anonymous user
                handleAnonymous();
            }
        }
    }

    private class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
}
