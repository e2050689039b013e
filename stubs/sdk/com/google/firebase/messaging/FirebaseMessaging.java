// Stand-in for Firebase Messaging: subscribed topics are kept locally in SharedPreferences; no server.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

import th.or.quatevio.gnews.common.App;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Stores any topic and completes at once; Firebase rejects malformed topic names and completes
     * asynchronously.
     */
    public Task<Void> subscribeToTopic(String topic) {
        SharedPreferences prefs = App.getApplication().getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<>()));
        topics.add(topic);
        prefs.edit().putStringSet("topics", topics).apply();
        return Tasks.forResult(null);
    }
}
