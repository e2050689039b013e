// Stand-in for Firebase Installations: a token made once per install and kept in SharedPreferences; no server.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import th.or.quatevio.gnews.common.App;

public class FirebaseInstallations {
    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        SharedPreferences prefs = App.getApplication().getSharedPreferences("firebase_installations", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null || forceRefresh) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        // The task is already complete here, whereas Firebase's getToken completes asynchronously
        // after a server call.
        return Tasks.forResult(new InstallationTokenResult(token));
    }
}
