/*
 * Exercises the main screen's lottery tab and the live tab's three entries: TV channels, radio
 * stations and recorded playback, plus the VOD list the see-more row opens. tab and vodList each
 * create the AppRun themselves, so tests that call them never build their own, and tearDown stops
 * it. Video playback is checked through ShadowVideoView. Radio uses ShadowMediaPlayer, with a
 * create listener collecting every MediaPlayer in order. Failing server paths and private scroll
 * or refresh listeners, reached by reflection, put the lists through error and race cases.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import th.or.quatevio.gnews.feed.live.main.LiveActivity;
import th.or.quatevio.gnews.feed.live.radio.RadioActivity;
import th.or.quatevio.gnews.live.FullScreenVideoPlayerActivity;

/** J03 lottery tab; J04 live TV, J05 radio, J06 VOD from the live tab. */
@RunWith(RobolectricTestRunner.class)
public class LiveLotteryTabsTest {
    /**
     * The lottery start page: the tab loads it first, and back or home return to it.
     */
    private static final String LOTTO = "http://www.glo.or.th/main.php?filename=glo_lotto";
    private AppRun app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Starts the app, taps the main screen's tab of that title and returns its page. */
    private View tab(String title) throws Exception {
        // Creating the run here is why tests built on tab have no AppRun line of their own.
        app = new AppRun();
        MainTabActivity main = (MainTabActivity) app.launch();
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        TabLayout strip = tabs.getView().findViewById(R.id.tabs);
        // Every tab is compared by its text and a match is selected; if none matches, no page
        // becomes visible and the error below is thrown.
        for (int i = 0; i < strip.getTabCount(); i++) {
            if (title.equals(String.valueOf(strip.getTabAt(i).getText()))) strip.getTabAt(i).select();
        }
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            // Only the resumed page with the user-visible hint set is the selected one, so its
            // view is returned.
            if (page.isResumed() && page.getUserVisibleHint()) return page.getView();
        }
        throw new AssertionError("no page for " + title);
    }

    /** The URL the player's video view was given, once it is started. */
    private String played(VideoView video) {
        // START means the app called start on the video view, which is required before the URI is
        // read.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        return shadowOf(video).getVideoURIString();
    }

    @Test
    public void lotteryTabOpensThePageAndPdfLinksThroughTheViewerWithBackAndHome() throws Exception {
        View page = tab("ตรวจหวย");
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(LOTTO, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.ll_control).getVisibility());

        // The WebView client is called as a link tap would call it; a PDF link is loaded through
        // the Google Docs viewer URL and shows the controls.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.glo.or.th/upload/result.pdf");
        assertEquals("https://docs.google.com/gview?embedded=true&url=http://www.glo.or.th/upload/result.pdf", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_control).getVisibility());
        // Back from the viewer reloads the start page and hides the controls again.
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(LOTTO, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.ll_control).getVisibility());

        // A non-PDF link is loaded, and home then returns to the start page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.glo.or.th/check.php");
        page.findViewById(R.id.iv_home).performClick();
        assertEquals(LOTTO, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void lotteryLinksLoadOnceAndBackHidesTheControlsOnlyOnTheStartPage() throws Exception {
        View page = tab("ตรวจหวย");
        WebView web = page.findViewById(R.id.web_view);
        // The WebView keeps each page it loads in its history, as a device's does.
        shadowOf(web).pushEntryToHistory(LOTTO);
        for (String link : new String[]{"http://www.glo.or.th/check.php", "http://www.glo.or.th/result.php"}) {
            // The app loads the link itself, so the WebView must not load it again.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            // The history ends as three entries: start, check, result.
            shadowOf(web).pushEntryToHistory(link);
        }
        // The first back goes from result to check, which is not the start page, so the controls
        // stay visible.
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_control).getVisibility());
        // The second back reaches the start page, which hides the controls.
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ll_control).getVisibility());
    }

    @Test
    public void liveEntryListsTheChannelsAndOneOpensThePlayerOnItsStream() throws Exception {
        // The live tab's ll_live entry opens the channel list.
        tab("ถ่ายทอดสด").findViewById(R.id.ll_live).performClick();
        LiveActivity live = (LiveActivity) app.follow();
        ListView list = live.findViewById(R.id.list_view);
        // Three channels are expected in the list view.
        assertTrue(app.until(() -> list.getChildCount() == 3));
        assertTrue(app.texts().contains("ช่องรัฐสภา"));

        // Row 1 is the second channel, so its stream is live-2.wav on the local server.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        FullScreenVideoPlayerActivity player = (FullScreenVideoPlayerActivity) app.follow();
        assertEquals(app.server.url() + "media/live-2.wav", played(player.findViewById(R.id.video_view)));
        assertTrue(app.texts().contains("ช่องรัฐสภา"));
    }

    @Test
    public void radioEntryListsStationsAndOnePlaysItsPlaylistStreamPausesAndStopsWhenLeft() throws Exception {
        tab("ถ่ายทอดสด").findViewById(R.id.ll_radio).performClick();
        LiveActivity live = (LiveActivity) app.follow();
        RecyclerView list = live.findViewById(R.id.recycler_view);
        assertTrue(app.until(() -> list.getChildCount() == 3));
        assertTrue(app.texts().contains("วิทยุเพื่อการเกษตร"));

        // The stream the station's playlist names, known to the shadow player as a device would play it.
        String stream = app.server.url() + "media/radio-2.wav";
        // ShadowMediaPlayer refuses a data source it has no media info for, so the stream is
        // registered with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the app creates, in order, so tests can inspect the first and
        // later ones.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        RadioActivity radio = (RadioActivity) app.follow();
        assertTrue(app.texts().contains("ความรู้การเกษตรสำหรับเกษตรกร"));
        // The pause button becomes visible once playback has begun, and the wait uses it as that
        // signal.
        assertTrue(app.until(() -> radio.findViewById(R.id.pause).getVisibility() == View.VISIBLE));
        assertEquals(DataSource.toDataSource(stream), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());

        // Pause pauses the same player, and the play button comes back.
        radio.findViewById(R.id.pause).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.play).getVisibility());
        radio.findViewById(R.id.play).performClick();
        // Play does not resume the paused player; it creates a second one, which must be playing.
        assertTrue(app.until(() -> players.size() == 2 && players.get(1).isPlaying()));
        // Leaving by the toolbar's back finishes the screen; the system then pauses it.
        ((Toolbar) radio.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertTrue(radio.isFinishing());
        // Robolectric does not pause an activity on finish, so onPause is driven here, and it must
        // stop the second player.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(radio);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(players.get(1)).getState());
    }

    @Test
    public void radioLeftWhileItsStreamResolvesStaysSilentAndReleasesEachPlayer() throws Exception {
        tab("ถ่ายทอดสด").findViewById(R.id.ll_radio).performClick();
        LiveActivity live = (LiveActivity) app.follow();
        RecyclerView list = live.findViewById(R.id.recycler_view);
        assertTrue(app.until(() -> list.getChildCount() == 3));
        String stream = app.server.url() + "media/radio-2.wav";
        // A 60000 ms duration is registered for this stream, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The station's stream is resolved slowly, so the member leaves before it is known: nothing plays.
        List<Runnable> resolving = new ArrayList<>();
        // AsyncTask work is handed to the list instead of running, which holds the stream
        // resolution until the screen has been paused.
        ShadowPausedAsyncTask.overrideExecutor(resolving::add);
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        // Built directly from the started intent so that the test controls the lifecycle through
        // the controller.
        ActivityController<RadioActivity> screen = Robolectric.buildActivity(RadioActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        RadioActivity radio = screen.get();
        // The screen is paused while the resolution is still held.
        screen.pause();
        // The default executor is restored before the held tasks run, so any tasks they start
        // execute normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        resolving.forEach(Runnable::run);
        app.settle();
        // With resolution finished after the pause, no player may be playing.
        assertTrue(players.stream().noneMatch(MediaPlayer::isPlaying));

        // Back again, Play plays; each new player releases the one before, and leaving for good the last.
        screen.resume();
        radio.findViewById(R.id.play).performClick();
        assertTrue(app.until(() -> radio.findViewById(R.id.pause).getVisibility() == View.VISIBLE));
        // The newest player is the one Play just started.
        MediaPlayer first = players.get(players.size() - 1);
        radio.findViewById(R.id.pause).performClick();
        // Playing again after a pause creates a new player; the wait below requires it to differ
        // from the first and to be playing.
        radio.findViewById(R.id.play).performClick();
        assertTrue(app.until(() -> players.get(players.size() - 1) != first && players.get(players.size() - 1).isPlaying()));
        // END shows the first player was released when its successor was created.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer last = players.get(players.size() - 1);
        // Pausing, stopping and destroying the screen must release the last player as well.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void playbackListSurvivesAFailedNextPageAndLoadsItOnTheNextScroll() throws Exception {
        // ll_play_back opens the recorded programs list.
        tab("ถ่ายทอดสด").findViewById(R.id.ll_play_back).performClick();
        LiveActivity live = (LiveActivity) app.follow();
        RecyclerView list = live.findViewById(R.id.recycler_view);
        assertTrue(app.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6));
        // The next-page request fails before the list is scrolled to its end.
        app.server.fail("gnews/live/datavod");
        // Scrolling to position 5, the see-more row, asks for the next page.
        list.scrollToPosition(5);
        app.settle();
        // The failed page adds nothing, so the count stays at 6.
        assertEquals(6, list.getAdapter().getItemCount());
        app.server.heal();
        // Scrolling away and back to the end asks again, and this time the page adds two items,
        // giving 8.
        list.scrollToPosition(0);
        list.scrollToPosition(5);
        assertTrue(app.until(() -> list.getAdapter().getItemCount() == 8));
    }

    @Test
    public void playbackEntryPlaysAVodAndSeeMoreListsPagesAndFiltersByDate() throws Exception {
        tab("ถ่ายทอดสด").findViewById(R.id.ll_play_back).performClick();
        LiveActivity live = (LiveActivity) app.follow();
        RecyclerView list = live.findViewById(R.id.recycler_view);
        // The first page of 5, then the see-more row.
        assertTrue(app.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6));
        // Position 0 is the first VOD, which plays vod-1.wav.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        FullScreenVideoPlayerActivity player = (FullScreenVideoPlayerActivity) app.follow();
        assertEquals(app.server.url() + "media/vod-1.wav", played(player.findViewById(R.id.video_view)));

        // Reaching position 5 loads the second page, which brings the count to 8.
        list.scrollToPosition(5);
        assertTrue(app.until(() -> list.getAdapter().getItemCount() == 8));
        list.scrollToPosition(7);
        assertTrue(app.until(() -> list.findViewHolderForAdapterPosition(7) != null));
        // Position 7 is now the last item, the see-more row, which opens the full VOD list.
        list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.see_more).performClick();
        VodListActivity vods = (VodListActivity) app.follow();
        ListView all = vods.findViewById(R.id.list_view);
        // The full list shows five VODs first; selecting row 4 reaches its end and loads two more,
        // giving 7.
        assertTrue(app.until(() -> all.getAdapter().getCount() == 5));
        assertTrue(app.texts().contains("เกษตรทันสมัย"));
        all.setSelection(4);
        assertTrue(app.until(() -> all.getAdapter().getCount() == 7));

        vods.findViewById(R.id.calendar).performClick();
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May.
        picker.updateDate(2024, 4, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Filtering by that date leaves one VOD, and its card plays vod-4.wav.
        assertTrue(app.until(() -> all.getAdapter().getCount() == 1 && all.getChildCount() == 1));
        assertTrue(app.texts().contains("แถลงข่าวหลังการประชุม ครม."));
        all.getChildAt(0).findViewById(R.id.cardView).performClick();
        player = (FullScreenVideoPlayerActivity) app.follow();
        assertEquals(app.server.url() + "media/vod-4.wav", played(player.findViewById(R.id.video_view)));
    }

    /** The VOD list as the see-more row starts it (no extras), held so that the test can recreate it. */
    private ActivityController<VodListActivity> vodList(String... failing) throws Exception {
        // Unlike tab, this helper does not launch the app; it builds the screen directly with a
        // bare intent, as the see-more row starts it.
        app = new AppRun();
        // Paths are failed before the screen starts, so its first load already meets the errors.
        for (String path : failing) app.server.fail(path);
        return Robolectric.buildActivity(VodListActivity.class, new Intent(RuntimeEnvironment.getApplication(), VodListActivity.class)).setup();
    }

    /** Sets the date picker shown last to 21 May 2024 and confirms it. */
    private void pick21May2024() {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May because DatePicker months are zero-based.
        picker.updateDate(2024, 4, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theVodListStopsLoadingOnErrorAnswersOfTheListAndTheDateFilter() throws Exception {
        // Both the list path and the date-search path fail from the start.
        VodListActivity vods = vodList("gnews/feed/list_by_type", "gnews/search/list_by_type").get();
        SwipeRefreshLayout swipe = vods.findViewById(R.id.swipe_refresh);
        // The spinner must stop after the failed list load.
        assertTrue(app.until(() -> !swipe.isRefreshing()));
        vods.findViewById(R.id.calendar).performClick();
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        pick21May2024();
        assertTrue(app.until(() -> !swipe.isRefreshing()));
        // The filter label still shows the picked date, and the list stays empty after the failed
        // search.
        assertEquals("21 พฤษภาคม 2024", ((TextView) vods.findViewById(R.id.txt_filter)).getText().toString());
        assertEquals(0, ((ListView) vods.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void aDatePickedAfterTheScreenIsRecreatedFiltersTheVodList() throws Exception {
        ActivityController<VodListActivity> screen = vodList();
        screen.get().findViewById(R.id.calendar).performClick();
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        // Kept so that the dialog after recreation can be told apart from this one.
        Dialog before = ShadowDialog.getLatestDialog();
        // The screen turns with the picker open: the system recreates both.
        screen.recreate();
        // Recreation shows a new picker dialog in place of the old one.
        assertNotSame(before, ShadowDialog.getLatestDialog());
        ListView all = screen.get().findViewById(R.id.list_view);
        assertTrue(app.until(() -> all.getAdapter().getCount() == 5));
        // A date picked in the recreated dialog must still filter the new activity's list, down to
        // one VOD.
        pick21May2024();
        assertTrue(app.until(() -> all.getAdapter().getCount() == 1));
        assertEquals("21 พฤษภาคม 2024", ((TextView) screen.get().findViewById(R.id.txt_filter)).getText().toString());
    }

    @Test
    public void aPullToRefreshWhileTheNextPageLoadsShowsTheFirstPageOnce() throws Exception {
        // The first page holds five VODs.
        VodListActivity vods = vodList().get();
        ListView all = vods.findViewById(R.id.list_view);
        assertTrue(app.until(() -> all.getAdapter().getCount() == 5));
        // The list reaches its end, which asks for the next page; before it is answered, the user pulls to refresh.
        Field scroll = AbsListView.class.getDeclaredField("mOnScrollListener");
        // mOnScrollListener is AbsListView's private field; calling onScroll with first 0, visible
        // 5 and total 5 reports the last row as visible, which asks for the next page.
        scroll.setAccessible(true);
        ((AbsListView.OnScrollListener) scroll.get(all)).onScroll(all, 0, 5, 5);
        // The refresh listener is reached the same way, since setRefreshing does not call
        // onRefresh.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(vods.findViewById(R.id.swipe_refresh))).onRefresh();
        // This only waits for a load to land; it does not prove which one.
        assertTrue(app.until(() -> all.getAdapter().getCount() >= 5));
        // settle lets the pending next-page answer arrive too.
        app.settle();
        // Exactly 5 shows that, once both answers are handled, the list holds the first page only
        // once.
        assertEquals(5, all.getAdapter().getCount());
    }
}
