/*
 * Robolectric tests that drive the news detail screen end to end through an AppRun instance, which
 * each test creates itself and tearDown stops afterwards. The open helper reaches a detail screen
 * by scrolling the first tab's RecyclerView one position at a time until a row title matches, then
 * tapping it and waiting for the progress bar to go. The share helper opens the share sheet and
 * taps one target, and find searches a view tree for the first view of a type. The tests then
 * check shown texts, started intents, toasts, dialogs, the shares the server recorded and
 * ShadowMediaPlayer state.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.dialog.ImageDialog;

/** J09-J11: read, watch and share a news item. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    /**
     * Each test assigns this itself before doing anything else, because tearDown calls stop on it
     * after every test.
     */
    private AppRun app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Taps the news row of the first tab that shows the title, launching the app first if needed. */
    private NewsDetailActivity open(String title) {
        // Reuses the screen AppRun already shows when there is one, so a test can set app.current
        // back to the main screen to open a second article; the cast assumes that screen is a
        // MainTabActivity.
        MainTabActivity main = (MainTabActivity) (app.current == null ? app.launch() : app.current);
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        // The first child fragment of the tab container is taken as the shown tab, and its
        // RecyclerView is the list that gets scanned.
        RecyclerView grid = tabs.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            final int at = i;
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // each position is scrolled into view first; the wait is not asserted, and a row that
            // never appears fails on the next line instead.
            grid.scrollToPosition(at);
            app.until(() -> grid.findViewHolderForAdapterPosition(at) != null);
            View row = grid.findViewHolderForAdapterPosition(at).itemView;
            TextView shown = row.findViewById(R.id.tv_title);
            // Rows without ll_root are skipped even if they show the title; contentEquals compares
            // directly against the CharSequence the TextView holds.
            if (row.findViewById(R.id.ll_root) != null && title.contentEquals(shown.getText())) {
                row.findViewById(R.id.ll_root).performClick();
                // follow returns the screen started by the click, which is cast to the detail
                // screen.
                NewsDetailActivity detail = (NewsDetailActivity) app.follow();
                // The progress bar reaching GONE marks the end of the article load, whether the
                // load succeeded, failed or got no answer, so the failure tests can reuse this
                // helper.
                assertTrue(app.until(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE));
                return detail;
            }
        }
        // Reached only after every adapter position was scrolled to and none showed the title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void anArticleShowsItsContentAndOpensWhatItLinks() throws Exception {
        app = new AppRun();
        NewsDetailActivity detail = open("นายกรัฐมนตรีเป็นประธานการประชุมคณะรัฐมนตรีสัญจร");
        // The expected fields are matched exactly against the shown strings: owner, date, view
        // count, person and the three related titles.
        List<String> texts = app.texts();
        for (String shown : new String[]{"สำนักนายกรัฐมนตรี", "2024-05-25 09:00", "3,520", "นายสมชาย ใจดี",
                "ครม. อนุมัติมาตรการลดค่าครองชีพประชาชน", "โฆษกรัฐบาลแถลงผลการดำเนินงานรอบ 6 เดือน", "ครม. เห็นชอบโครงการพัฒนาแหล่งน้ำชุมชน"}) {
            // The expected string is used as the assertion message, so a failure names the missing
            // field.
            assertTrue(shown, texts.contains(shown));
        }

        // An inline image of the body opens the zoom dialog, which saves it.
        TextView body = detail.findViewById(R.id.detail);
        // Only clickable spans are collected, and the body must hold exactly one, the inline
        // image.
        ClickableSpan[] images = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class);
        assertEquals(1, images.length);
        images[0].onClick(body);
        // The dialog arrives through a fragment transaction that is not committed at once, so the
        // test waits for the tag.
        assertTrue(app.until(() -> detail.getSupportFragmentManager().findFragmentByTag("ImageDialogTAG") != null));
        ImageDialog zoom = (ImageDialog) detail.getSupportFragmentManager().findFragmentByTag("ImageDialogTAG");
        // The permission is granted before the tap, so the download goes straight to saving; the
        // denial path is covered by a later test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        zoom.getView().findViewById(R.id.iv_download).performClick();
        assertTrue(app.until(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast())));
        // Saved images land in a GNews folder under the public Pictures directory, and exactly one
        // file must be there after the single download.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GNews");
        assertEquals(1, saved.list().length);
        zoom.dismiss();

        // The attached file opens a viewer chooser.
        detail.findViewById(R.id.att_file).performClick();
        // The file list is the latest dialog, and find walks its decor view to reach the ListView
        // without needing its id.
        ListView files = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Asking the adapter for the view at position 0 builds the row directly, without waiting
        // for the list to lay it out.
        View file = files.getAdapter().getView(0, null, files);
        assertEquals("กำหนดการประชุม.pdf", ((TextView) file.findViewById(R.id.name)).getText().toString());
        file.findViewById(R.id.layout).performClick();
        // getNextStartedActivity takes the oldest started intent that has not been read yet, so
        // each check reads the activity started by the tap just before it.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file's link is the mock server address joined with the path the article lists for
        // it.
        assertEquals(app.server.url() + "files/agenda.pdf", view.getDataString());
        // The app's own link screen takes article links only, not the file.
        assertNull(detail.getPackageManager().resolveActivity(view, 0));

        // The ministry logo and the first person's name each start a different screen, which is
        // checked by its type.
        detail.findViewById(R.id.logoOwner).performClick();
        assertTrue(app.follow() instanceof MinistryLandingActivity);
        detail.findViewById(R.id.name_person1).performClick();
        assertTrue(app.follow() instanceof ResultTypeNewsActivity);

        // The second related news plays its sound, which takes 2 s to be ready: the tap returns at
        // once (the main thread's clock did not run through the wait) and the sound plays when ready.
        detail.findViewById(R.id.news2).performClick();
        // The related item opens a second detail screen that loads its own article, so the test
        // waits for that load before reading the title.
        NewsDetailActivity related = (NewsDetailActivity) app.follow();
        assertTrue(app.until(() -> related.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        assertEquals("โฆษกรัฐบาลแถลงผลการดำเนินงานรอบ 6 เดือน", ((TextView) related.findViewById(R.id.title)).getText().toString());
        String sound = app.server.url() + "media/sound-3.wav";
        // MediaInfo takes the duration first and the preparation delay second, so this sound lasts
        // 1000 ms and becomes ready 2000 ms after preparing starts; it is registered before the
        // tap that sets the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 2000));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener records the shadow of every MediaPlayer created from here on, so the last
        // one in the list is the player the tap made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        long tapped = SystemClock.uptimeMillis();
        related.findViewById(R.id.sound_layout).performClick();
        assertTrue(SystemClock.uptimeMillis() - tapped < 2000);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(sound), player.getDataSource());
        // isReallyPlaying turns true only once preparation has finished and playback has started,
        // so this wait covers the 2000 ms delay that the tap did not block on.
        assertTrue(app.until(player::isReallyPlaying));
    }

    @Test
    public void aSilentArticleHidesItsSoundAndALoadThatFailsOrIsLeftEndsQuietly() throws Exception {
        app = new AppRun();
        // The main screen is kept because every later open has to start from it again; setting
        // app.current to it makes open reuse it instead of launching.
        MainTabActivity main = (MainTabActivity) app.launch();
        // The stand-in gives this article an empty sound list.
        NewsDetailActivity silent = open("กรมควบคุมโรคเตือนประชาชนระวังไข้เลือดออกช่วงฤดูฝน");
        // The whole sound row is hidden, not just left empty.
        assertEquals(View.GONE, silent.findViewById(R.id.sound_layout).getVisibility());

        // An error status: the screen stays up with the title it was given, and nothing to share.
        String title = "นายกรัฐมนตรีเป็นประธานการประชุมคณะรัฐมนตรีสัญจร";
        // fail makes that endpoint answer with an error status until heal is called, yet the row
        // still opens a detail screen.
        app.server.fail("gnews/feed/select_by_id");
        app.current = main;
        NewsDetailActivity failed = open(title);
        // The toolbar keeps the title that came with the tapped row, since no article arrives to
        // replace it.
        assertEquals(title, ((TextView) failed.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(View.GONE, failed.findViewById(R.id.share).getVisibility());
        // No answer at all: open() waits for the progress bar to go here too.
        app.server.heal();
        // heal first clears the earlier failure so only the unanswered case applies here; heal
        // afterwards lets later steps load normally.
        app.server.cut("gnews/feed/select_by_id");
        app.current = main;
        open(title);
        app.server.heal();

        // The user leaves before the article arrives: its answer binds nothing.
        Robolectric.buildActivity(NewsDetailActivity.class, silent.getIntent()).create().start().resume().pause().stop().destroy();
        app.settle();
    }

    @Test
    public void theZoomDialogAsksOnceWhenDeniedAndSavesAfterTurningAndClosing() throws Exception {
        app = new AppRun();
        NewsDetailActivity detail = open("นายกรัฐมนตรีเป็นประธานการประชุมคณะรัฐมนตรีสัญจร");
        // The tap on the body's only image span opens the zoom dialog, as in the first test.
        TextView body = detail.findViewById(R.id.detail);
        ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)[0].onClick(body);
        assertTrue(app.until(() -> detail.getSupportFragmentManager().findFragmentByTag("ImageDialogTAG") != null));
        ImageDialog zoom = (ImageDialog) detail.getSupportFragmentManager().findFragmentByTag("ImageDialogTAG");

        // The member denies the storage permission: it is not asked for again until the next tap.
        zoom.getView().findViewById(R.id.iv_download).performClick();
        // Because the permission is not granted, the download tap asks for it; the captured
        // request supplies the request code and permissions that are fed back as denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame shows that handling the denial did not make a new permission request.
        assertSame(asked, shadowOf(detail).getLastRequestedPermission());

        // Turned, the screen shows the dialog again; it saves its image though closed before the download ends.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle state = new Bundle();
        // Saving the state and building a new activity from it acts as a configuration change;
        // setup(state) takes the activity through create to resume with that bundle, so the dialog
        // is restored under its tag.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(detail, state);
        NewsDetailActivity turned = Robolectric.buildActivity(NewsDetailActivity.class, detail.getIntent()).setup(state).get();
        ImageDialog again = (ImageDialog) turned.getSupportFragmentManager().findFragmentByTag("ImageDialogTAG");
        again.getView().findViewById(R.id.iv_download).performClick();
        // The dialog is dismissed right after the tap and before the download ends, so the toast
        // shows that the save finishes without it.
        again.dismiss();
        assertTrue(app.until(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void anEmbeddedVideoPlaysInTheEmbedPage() throws Exception {
        app = new AppRun();
        NewsDetailActivity detail = open("กระทรวงสาธารณสุขเปิดบริการฉีดวัคซีนไข้หวัดใหญ่ฟรี");
        // The play icon marks an article whose image opens a video.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.icon_play).getVisibility());
        detail.findViewById(R.id.image).performClick();
        EmbedDemoAllActivity player = (EmbedDemoAllActivity) app.follow();
        // The player page is loaded as HTML data with a base URL, so the shadow's last
        // loadDataWithBaseURL call holds both the base URL and the page.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        assertEquals("http://www.youtube.com", page.baseUrl);
        // The page embeds the video's server link in an iframe.
        assertTrue(page.data.contains("<iframe src=\"" + app.server.url() + "media/vod-1.wav\"></iframe>"));
        // Sent to the background and back, the page's video and scripts run again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        // Pausing and resuming through the instrumentation runs the activity's callbacks, which
        // must pass onResume on to the WebView.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
        assertTrue(shadowOf((WebView) player.findViewById(R.id.webView)).wasOnResumeCalled());
    }

    /** Opens the share sheet of the shown article and taps one of its targets. */
    private void share(NewsDetailActivity detail, int target) {
        detail.findViewById(R.id.share).performClick();
        // The target is a view id inside the sheet, and the tap goes to whichever dialog is
        // newest, so this call has to follow the share click directly.
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
    }

    @Test
    public void aMemberSharesByLineFacebookTwitterMailAndGChat() throws Exception {
        app = new AppRun();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Registers activities of three apps as handlers of plain-text sends, so the package
        // manager can resolve them when the app builds its share intents.
        for (String[] target : new String[][]{{"jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity"},
                {"com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler"}, {"com.twitter.android", "com.twitter.composer.ComposerActivity"}}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = target[0];
            info.activityInfo.name = target[1];
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = target[0];
            shadowOf(pm).addResolveInfoForIntent(send, info);
        }
        // Signs in with Facebook, which registers the member with its e-mail.
        app.launch();
        // The member signs in before opening the article, so the shares are posted for that member
        // and GChat does not ask for a log-in.
        app.signInWithFacebook();
        NewsDetailActivity detail = open("นายกรัฐมนตรีเป็นประธานการประชุมคณะรัฐมนตรีสัญจร");
        // The message is the title, a newline, then the article link on the mock server; the
        // Facebook share carries only the link.
        String message = "นายกรัฐมนตรีเป็นประธานการประชุมคณะรัฐมนตรีสัญจร\n" + app.server.url() + "article/1";

        share(detail, R.id.line);
        // The LINE share is started directly by component, while the Facebook and e-mail shares go
        // through a chooser whose EXTRA_INTENT holds the real intent.
        Intent line = shadowOf(detail).getNextStartedActivity();
        assertEquals("jp.naver.line.android.activity.selectchat.SelectChatActivity", line.getComponent().getClassName());
        assertEquals(message, line.getStringExtra(Intent.EXTRA_TEXT));
        share(detail, R.id.facebook);
        Intent facebook = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.server.url() + "article/1", facebook.getStringExtra(Intent.EXTRA_TEXT));
        share(detail, R.id.twitter);
        // The Twitter share opens a web URL that carries the full message, URL-encoded as UTF-8.
        assertEquals("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(message, "UTF-8"), shadowOf(detail).getNextStartedActivity().getDataString());
        share(detail, R.id.email);
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals(message, mail.getStringExtra(Intent.EXTRA_TEXT));
        // Only three shares are counted at this point, so the e-mail share posts none.
        assertTrue(app.until(() -> app.server.shares().size() == 3));
        // Each share is posted on its own call, so they may reach the server in any order.
        assertEquals("{fb/1=1, line/1=1, twitter/1=1}", new TreeMap<>(app.server.shares()).toString());

        // GChat shares through the server itself and confirms with a toast; its count is read
        // after the toast so that the post is already recorded.
        share(detail, R.id.gchat);
        assertTrue(app.until(() -> "Share Success".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, (int) app.server.shares().get("gchat/1"));
    }

    @Test
    public void gChatAsksAnAnonymousMemberToLogInShowsNothingOnAServerErrorAndIsComingSoonWithNobody() throws Exception {
        app = new AppRun();
        // The main screen is kept so the feed's own share option can be reached later.
        MainTabActivity main = (MainTabActivity) app.launch();
        NewsDetailActivity detail = open("นายกรัฐมนตรีเป็นประธานการประชุมคณะรัฐมนตรีสัญจร");
        // The member is still the anonymous one from launch, so GChat answers with a log-in
        // prompt.
        share(detail, R.id.gchat);
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertEquals(detail.getString(R.string.please_login), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // A server error is no success and asks nothing, on the article as from the feed's option.
        app.server.fail("gnews/share_gchat");
        // With the endpoint failing, the share sheet must stay the latest dialog, with no prompt
        // or alert opened after it.
        share(detail, R.id.gchat);
        app.settle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gchat) != null);
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        RecyclerView grid = tabs.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        grid.scrollToPosition(0);
        assertTrue(app.until(() -> grid.findViewHolderForAdapterPosition(0) != null));
        // iv_more opens a popup of row options; its share item opens the same sheet, so the feed
        // path is checked against the same failure.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        assertTrue(app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gchat).performClick();
        app.settle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gchat) != null);
        // Neither failed path showed any toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // With no current user at all, GChat shows Coming Soon and posts nothing.
        GNews.getInstance().setCurrentUser(null);
        share(detail, R.id.gchat);
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.shares().isEmpty());
    }

    /**
     * A depth-first search that returns the view itself when it matches, otherwise the first match
     * among its children in index order, or null when nothing in the tree matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
