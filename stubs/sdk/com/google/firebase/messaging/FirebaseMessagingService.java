// Stand-in for Firebase Messaging's service: a started intent with action com.google.firebase.MESSAGING_EVENT
// (every string extra is a data entry, except "from" and "notification_body") reaches onMessageReceived;
// action com.google.firebase.NEW_TOKEN with extra "token" reaches onNewToken. Nothing calls a server.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    private static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.NEW_TOKEN";
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_NOTIFICATION_BODY = "notification_body";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    /** Delivers the intent at once; onStart is not called. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !key.equals(EXTRA_FROM) && !key.equals(EXTRA_NOTIFICATION_BODY)) {
                    data.put(key, (String) value);
                }
            }
            onMessageReceived(new RemoteMessage(extras.getString(EXTRA_FROM), data, extras.getString(EXTRA_NOTIFICATION_BODY)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
