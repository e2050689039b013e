// Stand-in for Facebook's LoginManager: signs in one local account (system property facebook.id) and reports it,
// on the main thread, to the registered callback; logOut() signs it out.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Signs in with no screen or activity result, ignoring the activity, permissions and
 * callbackManager, where Facebook's opens its login dialog and reports through the
 * callbackManager.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static final long SIXTY_DAYS = 60L * 24 * 60 * 60 * 1000;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(),
                System.getProperty("facebook.id", "100000000000001"), new Date(System.currentTimeMillis() + SIXTY_DAYS)));
        final FacebookCallback<LoginResult> registered = callback;
        if (registered != null) {
            new Handler(Looper.getMainLooper()).post(() -> registered.onSuccess(new LoginResult()));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
