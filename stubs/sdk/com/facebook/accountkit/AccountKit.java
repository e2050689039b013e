// Stand-in for Account Kit (shut down): nobody is signed in until logIn's PhoneLogInActivity signs in one local
// phone account (system properties accountkit.id, accountkit.phone); its result intent carries extra "accountkit.token".
package com.facebook.accountkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AccountKit {
    static final String EXTRA_TOKEN = "accountkit.token";

    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        final AccessToken token = current;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
            } else {
                callback.onSuccess(new Account(System.getProperty("accountkit.id", "200000000000001"),
                        System.getProperty("accountkit.phone", "+66800000000")));
            }
        });
    }

    public static void logOut() {
        current = null;
    }

    /** Starts the phone login; its result comes to the activity's onActivityResult under requestCode. */
    public static void logIn(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PhoneLogInActivity.class), requestCode);
    }

    /** Signs in the local phone account and gives the login's result intent. */
    static Intent signInLocalAccount() {
        current = new AccessToken(UUID.randomUUID().toString());
        return new Intent().putExtra(EXTRA_TOKEN, current.getToken());
    }

    public static AccountKitLoginResult loginResultWithIntent(Intent data) {
        if (data == null) {
            return null;
        }
        final String token = data.getStringExtra(EXTRA_TOKEN);
        return new AccountKitLoginResult() {
            @Override
            public boolean wasCancelled() {
                return token == null;
            }

            @Override
            public AccountKitError getError() {
                return null;
            }

            @Override
            public AccessToken getAccessToken() {
                return token == null ? null : new AccessToken(token);
            }

            @Override
            public String getAuthorizationCode() {
                return null;
            }
        };
    }
}
