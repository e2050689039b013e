/*
 * Robolectric tests of the notification bell, push messages and token updates, each running the
 * app through AppRun. push feeds an intent with a title, a message and an optional link to the
 * messaging service's start command, then reads the notification posted under id 0. icon reads the
 * drawable resource an ImageView was created from, which is how the bell's new and plain states
 * are told apart. Other tests open the landing and main screens directly with notification extras,
 * and make the server fail to check that the news and the member hold.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.firebase.MyFirebaseInstanceIDService;
import th.or.quatevio.gnews.firebase.MyFirebaseMessagingService;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.NotiModel;

/** J24 notification history and badge, J25 push messages, J26 the push token. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private static final String NEWS_2 = "ครม. อนุมัติมาตรการลดค่าครองชีพประชาชน";
    private AppRun app;
    /**
     * The application context, used for the stored settings and the system notification service.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        app.stop();
    }

    private static int icon(ImageView view) {
        // Returns the resource id the shadow recorded when the drawable was created, so it only
        // works for drawables made from a resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Delivers a push message's data to the app's messaging service, as Firebase does. */
    private Notification push(String title, String message, String link) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", title).putExtra("message", message);
        if (link != null) intent.putExtra("link", link);
        // startCommand with flags 0 and start id 1 delivers the intent the way the system would
        // after create.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // The notification is read under id 0, so each message is expected under that id and a
        // newer one replaces the older.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void theBellOpensTheHistoryClearsTheBadgeAndANewerItemShowsIt() throws Exception {
        app = new AppRun();
        MainTabActivity main = (MainTabActivity) app.launch();
        ImageView bell = main.findViewById(R.id.action_notification);
        // At first launch the bell shows notice2_ico; opening the history must switch it to
        // notice_ico and clear the stored flag.
        assertEquals(R.drawable.notice2_ico, icon(bell));
        bell.performClick();
        NotificationHistoryActivity history = (NotificationHistoryActivity) app.follow();
        assertEquals(R.drawable.notice_ico, icon(bell));
        assertFalse(GNews.getInstance().haveNewNotification(context));

        ListView list = history.findViewById(R.id.list_view);
        // The first page has at least five items, and selecting the fifth loads the rest, for
        // seven in all.
        assertTrue(app.until(() -> list.getAdapter().getCount() >= 5));
        assertTrue(app.texts().contains("นายกรัฐมนตรีเป็นประธานการประชุม ครม.สัญจร"));
        list.setSelection(4);
        assertTrue(app.until(() -> list.getAdapter().getCount() == 7));
        list.setSelection(1);
        app.until(() -> list.getChildCount() > 0);
        // After setSelection(1) the first visible child is the item at position 1, whose news is
        // the one at select_by_id/2.
        list.getChildAt(0).findViewById(R.id.main_layout).performClick();
        NewsModel opened = (NewsModel) app.follow().getIntent().getSerializableExtra("exNewsModel");
        assertTrue(opened.getUrlJson().endsWith("select_by_id/2"));

        // The history's first item is newer than the one the app kept.
        GNews.getInstance().setLastIDNotiHistory(context, "6");
        app.launch();
        ImageView newBell = app.current.findViewById(R.id.action_notification);
        assertTrue(app.until(() -> icon(newBell) == R.drawable.notice2_ico));
    }

    @Test
    public void aPushMessageSetsTheBadgeAndItsNotificationOpensTheNews() throws Exception {
        app = new AppRun();
        // Clearing the stored flag first makes the plain bell the starting state, so only the push
        // can set the badge.
        GNews.getInstance().setHaveNewNotification(context, false);
        MainTabActivity main = (MainTabActivity) app.launch();
        ImageView bell = main.findViewById(R.id.action_notification);
        assertEquals(R.drawable.notice_ico, icon(bell));

        // An earlier message's notification, never tapped, is replaced by the next one.
        push("ประกาศ", "ทดสอบระบบ", null);
        Notification shown = push("ข่าวด่วน", "ครม. อนุมัติมาตรการ", app.server.url() + "gnews/feed/select_by_id/2");
        assertEquals(R.drawable.notice2_ico, icon(bell));
        assertTrue(GNews.getInstance().haveNewNotification(context));
        assertEquals("ข่าวด่วน", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shown.sound);

        // Sending the content intent starts the main screen, which in turn opens the news screen
        // for the message.
        shown.contentIntent.send();
        assertTrue(app.follow() instanceof MainTabActivity);
        assertTrue(app.follow() instanceof NotiNewsDetailActivity);
        assertTrue(app.until(() -> app.texts().contains(NEWS_2)));

        // Silent with the sound setting off; a message without a link opens only the main screen.
        GNews.getInstance().setSoundNotificationOFF(context, true);
        // With the sound setting off the notification has no sound, and without a link follow
        // finds no screen after the main one.
        shown = push("ประกาศ", "ทดสอบระบบ", null);
        assertNull(shown.sound);
        shown.contentIntent.send();
        assertTrue(app.follow() instanceof MainTabActivity);
        assertNull(app.follow());
    }

    @Test
    public void theLandingScreenRestoresTheSessionOpensTheNewsAndBackGoesToTheMainScreen() throws Exception {
        app = new AppRun();
        // The landing screen is opened without a launch first, so it has to set up the member
        // session itself; the server then holds exactly one member.
        app.open(new Intent(context, NotiLandingActivity.class).putExtra("title", "ข่าวด่วน").putExtra("detail", "ครม.")
                .putExtra("link", app.server.url() + "gnews/feed/select_by_id/2"));
        NotiNewsDetailActivity detail = (NotiNewsDetailActivity) app.follow();
        assertTrue(app.until(() -> app.texts().contains(NEWS_2)));
        assertEquals(1, app.server.members().size());
        detail.onBackPressed();
        app.settle();
        assertTrue(app.current instanceof MainTabActivity);
    }

    @Test
    public void aNoticeWithAnotherExtraAfterItStillOpensItsNews() throws Exception {
        app = new AppRun();
        app.launch();
        NotiModel notice = new NotiModel("ข่าวด่วน", "ครม.", app.server.url() + "gnews/feed/select_by_id/2");
        // Firebase adds keys of its own, such as this one, which come after "exMsg" in the extras.
        app.open(new Intent(context, MainTabActivity.class).putExtra("exMsg", notice).putExtra("google.message_id", "0:1"));
        // Both the main screen and the landing screen take the NotiModel from exMsg, even when
        // other keys follow it.
        assertTrue(app.follow() instanceof NotiNewsDetailActivity);
        assertTrue(app.until(() -> app.texts().contains(NEWS_2)));
        app.open(new Intent(context, NotiLandingActivity.class).putExtra("exMsg", notice).putExtra("google.message_id", "0:1"));
        assertTrue(app.follow() instanceof NotiNewsDetailActivity);
        assertTrue(app.until(() -> app.texts().contains(NEWS_2)));
    }

    @Test
    public void theNewsOfAPushSurvivesServerErrorsAndARejectedAnonymousLogIn() throws Exception {
        app = new AppRun();
        app.launch();
        // The anonymous member's id from the first run is kept to check that the failures below do
        // not replace it.
        String member = GNews.getInstance().getCurrentUser().getId();
        // The push is opened on a server that no longer knows the anonymous member and answers the
        // news and the tab status with an error.
        app.stop();
        app = new AppRun();
        app.server.fail("gnews/feed/select_by_id");
        app.server.fail("gnews/system/setting_tab_ceremony");
        Intent landing = new Intent(context, NotiLandingActivity.class).putExtra("title", "ข่าวด่วน")
                .putExtra("link", app.server.url() + "gnews/feed/select_by_id/2");
        app.open(landing);
        NotiNewsDetailActivity detail = (NotiNewsDetailActivity) app.follow();
        // The news request fails, yet the progress bar must still go.
        assertTrue(app.until(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        assertEquals(member, GNews.getInstance().getCurrentUser().getId());
        detail.onBackPressed();
        app.settle();
        assertTrue(app.current instanceof MainTabActivity);

        // No answer at all: the progress bar goes too.
        app.server.heal();
        app.server.cut("gnews/feed/select_by_id");
        app.open(landing);
        NotiNewsDetailActivity again = (NotiNewsDetailActivity) app.follow();
        assertTrue(app.until(() -> again.findViewById(R.id.progressBar).getVisibility() == View.GONE));
    }

    @Test
    public void aFacebookLogInAnsweredWithAnErrorFallsBackToAnonymous() throws Exception {
        app = new AppRun();
        app.launch();
        app.signInWithFacebook();
        // A push is opened after the app was closed, while the server answers log-ins with an error.
        GNews.getInstance().setCurrentUser(null);
        app.server.fail("api/member/login");
        app.open(new Intent(context, NotiLandingActivity.class).putExtra("title", "ข่าวด่วน")
                .putExtra("link", app.server.url() + "gnews/feed/select_by_id/2"));
        app.follow();
        // A log-in answered with an error ends with the Facebook access token cleared, and the
        // news screen still becomes current after settle.
        assertTrue(app.until(() -> AccessToken.getCurrentAccessToken() == null));
        app.settle();
        assertTrue(app.current instanceof NotiNewsDetailActivity);
    }

    @Test
    public void aNewPushTokenIsKeptWithTheMember() throws Exception {
        app = new AppRun();
        app.launch();
        String id = GNews.getInstance().getCurrentUser().getId();
        // Sets the device id the service reads, so the stored member can be checked for it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4411");
        // An error status of the server is taken as a failed update, without a crash.
        app.server.fail("api/member/update_token");
        Intent intent = new Intent("com.google.firebase.NEW_TOKEN").putExtra("token", "fcm-token-1");
        Robolectric.buildService(MyFirebaseInstanceIDService.class, intent).create().startCommand(0, 1);
        // settle lets the failing update finish before heal, so it cannot land after the second
        // token.
        app.settle();
        app.server.heal();
        intent = new Intent("com.google.firebase.NEW_TOKEN").putExtra("token", "fcm-token-2");
        Robolectric.buildService(MyFirebaseInstanceIDService.class, intent).create().startCommand(0, 1);
        // Only the second token is expected on the member, sent together with the device id.
        assertTrue(app.until(() -> "fcm-token-2".equals(app.server.members().get(id).get("token_firebase").getAsString())));
        JsonObject member = app.server.members().get(id);
        assertEquals("5f3a9c0d2b7e4411", member.get("device_id").getAsString());
    }
}
