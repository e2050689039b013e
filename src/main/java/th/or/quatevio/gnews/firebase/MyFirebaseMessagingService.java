package th.or.quatevio.gnews.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

import th.or.quatevio.gnews.MainTabActivity;
import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.event.NoticeBadge;
import th.or.quatevio.gnews.model.NotiModel;

/**
 * Turns every received FCM message into a notification built from the data keys "message", "title"
 * and "link".
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    public static final String EXTRA_MESSAGE = "exMsg";
    private String message, title,link;
    private Bitmap bitmap;

    /**
     * Called when message is received.
     * <p>
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // This is called even for notification-only messages. In that case the title and message
        // are null and the link empty.
        sendNotification(remoteMessage);
    }


    private void sendNotification(RemoteMessage remoteMessage) {
        // These values are kept in fields because showNotification reads them, so they must be
        // set before it runs.
        message =  remoteMessage.getData().get("message");
        title =  remoteMessage.getData().get("title");
        // A message without a link carries "", which its readers take as nothing to open.
        link = remoteMessage.getData().containsKey("link") ? remoteMessage.getData().get("link") : "";
        showNotification();
    }


    public void showNotification() {

        NotiModel notiModel = new NotiModel(title,message,link);
        // The new-notification flag is saved and the badge event posted before the notification is
        // shown.
        GNews.getInstance().setHaveNewNotification(this,true);
        EventBus.getDefault().post(new NoticeBadge(true));

        Intent intent = new Intent(this, MainTabActivity.class);
        intent.putExtra(EXTRA_MESSAGE,notiModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once; FLAG_UPDATE_CURRENT gives a still
        // unused one this message's extras, since the notification it belonged to is replaced.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,1234,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder ;

        // A true value means sound is turned off, so this branch leaves out setSound. The other
        // branch uses the default notification sound.
        if(GNews.getInstance().getSoundNotificationOFF(this)){
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.ega_app_icon))
                    .setSmallIcon(R.drawable.ega_noti_icon)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentTitle(title)
                    .setContentInfo(message)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(title)
                            .bigText(message))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

        }else {
             notificationBuilder = new NotificationCompat.Builder(this)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.ega_app_icon))
                    .setSmallIcon(R.drawable.ega_noti_icon)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentTitle(title)
                    .setContentInfo(message)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(title)
                            .bigText(message))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one.
        notificationManager.notify(0, notificationBuilder.build());

    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The EventBus registration made here is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
