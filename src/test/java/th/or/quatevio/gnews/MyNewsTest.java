/*
 * Robolectric tests of the My News tab on the main screen and of the edit screen that chooses what
 * the member follows. Each test builds and launches its own AppRun, and tearDown stops it. follow
 * posts subscriptions straight to app.server over HTTP so the tab has something to show, myNews
 * selects the tab and waits for its page to load, and tap with find locates a list row by its
 * visible text. Asynchronous server replies are awaited with app.until, while later() moves the
 * main looper's clock so posted work runs. followed reads the member's followed names back from
 * the server record, so saves can be checked.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.model.MyNewsExtraTab;
import th.or.quatevio.gnews.mynews.EditMyNewsActivity;

/** J07 the My News tab, J08 editing what it follows. */
@RunWith(RobolectricTestRunner.class)
public class MyNewsTest {
    /**
     * There is no setup method: each test assigns this first, and tearDown relies on it being set.
     */
    private AppRun app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Has the member follow these (type, id pairs) on the stand-in, as from another phone. */
    private void follow(String... typeAndId) throws Exception {
        // Arguments are read as type, id pairs; an odd count makes typeAndId[i + 1] throw. For
        // example ("2","1","1","52") builds
        // {"type":"2","id":"1","tab":"2"},{"type":"1","id":"52","tab":"2"}.
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < typeAndId.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"type\":\"" + typeAndId[i] + "\",\"id\":\"" + typeAndId[i + 1] + "\",\"tab\":\"2\"}");
        }
        // The MID header carries the current user's id, so this may only run after launch has
        // signed someone in; execute is synchronous, and close frees the response.
        new OkHttpClient().newCall(new Request.Builder().url(app.server.url() + "gnews/subscribe/subscribe_addone")
                .header("MID", GNews.getInstance().getCurrentUser().getId())
                .post(RequestBody.create(MediaType.get("application/json"), "{\"subscribe\":[" + json + "]}")).build()).execute().close();
    }

    /** Taps the main screen's My News tab (id 10) and returns its page once loaded. */
    private View myNews() {
        // The tab bar sits in the fragment held by containerView, and the My News tab is the one
        // at position 4.
        Fragment tabs = ((MainTabActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.containerView);
        ((TabLayout) tabs.getView().findViewById(R.id.tabs)).getTabAt(4).select();
        // The tab's fragment is added asynchronously, so the test first waits for it to exist,
        // then for its progress bar to hide, then idles so the list can fill.
        app.until(() -> tabs.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MyNewsFragment));
        View page = tabs.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof MyNewsFragment).findFirst().get().getView();
        app.until(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        later();
        return page;
    }

    /** Lets the delayed work of the screen (list fills, animations) run. */
    private static void later() {
        // Robolectric's main looper is paused, so this moves its clock by one second and runs
        // every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the view of that id in the row of the list under root that shows the text. */
    private static void tap(View root, String text, int id) {
        // find returns null when no shown text starts with the given text, and the climb that
        // follows would then throw; the row found is the ancestor whose parent is the list itself.
        View v = find(root, text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        v.findViewById(id).performClick();
        later();
    }

    private static View find(View v, String text) {
        // The search goes depth-first and matches on a prefix, so the first shown TextView
        // starting with the text wins, even if its text is longer.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private List<String> followed() {
        List<String> names = new ArrayList<>();
        // Each entry of the member's follows array carries a name, and the names are collected in
        // the order the server keeps them.
        for (JsonElement e : app.server.members().get(GNews.getInstance().getCurrentUser().getId()).getAsJsonArray("follows")) {
            names.add(e.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    @Test
    public void myNewsShowsTheFollowedGroupsByAgencyOrTypeAndUnfollowsFromAStory() throws Exception {
        app = new AppRun();
        Activity main = app.launch();
        // With two follows set up, the default grouping shows one row, which holds this agency
        // name.
        follow("2", "1", "1", "52");
        View page = myNews();
        ListView list = page.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(app.texts().contains("สำนักนายกรัฐมนตรี"));

        // After type_filter the list is regrouped by type and still holds one row.
        page.findViewById(R.id.type_filter).performClick();
        later();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(app.texts().contains("ข่าวด่วน"));
        tap(list, "ข่าวด่วน", R.id.see_more_news);
        assertTrue(app.follow() instanceof ResultTypeNewsActivity);

        // The lead story is the Prime Minister's Office's own, which the member follows.
        app.current = main;
        page.findViewById(R.id.crop_filter).performClick();
        later();
        tap(list, "สำนักนายกรัฐมนตรี", R.id.option);
        // The popup opens asynchronously, so the test waits until Robolectric has one to report.
        app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("เลิกติดตาม", ((TextView) popup.getContentView().findViewById(R.id.txt_menu2)).getText().toString());
        popup.getContentView().findViewById(R.id.layout_follow).performClick();
        assertTrue(app.until(() -> "เลิกติดตามเรียบร้อยแล้ว".equals(ShadowToast.getTextOfLatestToast())));
        // After the unfollow only the type follow is left on the server.
        assertEquals(List.of("ข่าวด่วน"), followed());
        // The main tabs are rebuilt for the new follow.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later();
        assertTrue(app.follow() instanceof MainTabActivity);
    }

    @Test
    public void aServerErrorOrNoMemberOnRefreshLeavesTheTabStanding() throws Exception {
        app = new AppRun();
        app.launch();
        View page = myNews();
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout keeps its listener in the private mListener field; reading it through
        // reflection lets the test call onRefresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        app.server.fail("gnews/feed/list_by_member");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // After the failed feed call refreshing stops, yet the progress bar is left visible.
        assertTrue(app.until(() -> !swipe.isRefreshing()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.progressBar).getVisibility());

        // As when the system restarts the app on the main screen: nobody is signed in.
        GNews.getInstance().setCurrentUser(null);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // With no current user, refreshing is already off right after onRefresh, with no wait.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void theTabsArePlacedWhenTheFollowListComesAfterTheAppWentToTheBackground() throws Exception {
        app = new AppRun();
        app.launch();
        follow("2", "1");
        ActivityController<MainTabActivity> main;
        // The stand-in answers nothing while the test holds it, so the list comes after the state was saved.
        synchronized (app.server) {
            // A second main screen goes through setup, pause, saveInstanceState and stop while the
            // test holds the server's monitor.
            main = Robolectric.buildActivity(MainTabActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
        }
        // Once the monitor is released, the late follow list must still place the tab fragment in
        // containerView.
        assertTrue(app.until(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.containerView) != null));
    }

    @Test
    public void editMyNewsMovesItemsBetweenItsPagesAndSavesThem() throws Exception {
        app = new AppRun();
        MainTabActivity main = (MainTabActivity) app.launch();
        View page = myNews();
        assertTrue(app.texts().contains("ยังไม่มีข่าวที่ติดตาม"));
        page.findViewById(R.id.editButton).performClick();
        EditMyNewsActivity edit = (EditMyNewsActivity) app.follow();
        // The edit screen holds three pages, read by index: the chosen list, the types and the
        // agencies.
        app.until(() -> edit.getSupportFragmentManager().getFragments().size() == 3);
        later();
        List<Fragment> pages = edit.getSupportFragmentManager().getFragments();
        ListView chosen = pages.get(0).getView().findViewById(R.id.list_view);
        ExpandableListView types = pages.get(1).getView().findViewById(R.id.exp_list_view);
        ExpandableListView agencies = pages.get(2).getView().findViewById(R.id.exp_list_view);

        types.expandGroup(0);
        later();
        tap(types, "ข่าวด่วน", R.id.layout);
        agencies.expandGroup(1);
        later();
        tap(agencies, "กรมควบคุมโรค", R.id.layout);
        // add_news on an agency row adds the whole agency, while tapping layout adds one entry.
        tap(agencies, "กระทรวงสาธารณสุข", R.id.add_news);
        tap(agencies, "สำนักนายกรัฐมนตรี", R.id.add_news);
        // Four are chosen: one type, one department and two whole agencies, which leaves two
        // agency groups and one child in type group 0.
        assertEquals(4, chosen.getAdapter().getCount());
        assertEquals(2, agencies.getExpandableListAdapter().getGroupCount());
        assertEquals(1, types.getExpandableListAdapter().getChildrenCount(0));

        // Taking an agency out gives it back with the department chosen beside it.
        tap(chosen, "กระทรวงสาธารณสุข", R.id.layout);
        // Taking out the agency also took out its department, so the count drops from 4 to 2, and
        // the agency returns as group 1 with two children.
        assertEquals(2, chosen.getAdapter().getCount());
        assertEquals(3, agencies.getExpandableListAdapter().getGroupCount());
        assertEquals("กระทรวงสาธารณสุข", agencies.getExpandableListAdapter().getGroup(1));
        assertEquals(2, agencies.getExpandableListAdapter().getChildrenCount(1));
        // Taking the type out and adding it back leaves it chosen again, giving two children in
        // group 0 in between.
        tap(chosen, "ข่าวด่วน", R.id.layout);
        assertEquals(2, types.getExpandableListAdapter().getChildrenCount(0));
        tap(types, "ข่าวด่วน", R.id.layout);

        edit.findViewById(R.id.save).performClick();
        assertTrue(app.until(edit::isFinishing));
        // The saved follows are the remaining agency, then the type, in that order.
        assertEquals(List.of("สำนักนายกรัฐมนตรี", "ข่าวด่วน"), followed());
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result intent carries a MyNewsExtraTab under exMyNews with the two chosen items.
        assertEquals(2, ((MyNewsExtraTab) result.getSerializableExtra("exMyNews")).getListItem().size());
        // Robolectric does not route results, so the main screen receives the edit screen's result
        // by hand, through the intent it started.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    @Test
    public void editMyNewsSurvivesAFailedLoadAndSaveAndBeingCoveredAWhile() throws Exception {
        app = new AppRun();
        app.launch();
        View page = myNews();
        // The list answers with an error status: the screen stays, and save does nothing.
        app.server.fail("gnews/subscribe/subscribe_list");
        page.findViewById(R.id.editButton).performClick();
        EditMyNewsActivity failed = (EditMyNewsActivity) app.follow();
        failed.findViewById(R.id.save).performClick();
        app.settle();
        failed.findViewById(R.id.save).performClick();
        assertFalse(failed.isFinishing());

        // Loaded, the screen is covered a while (paused, not stopped) and still moves an item; a save
        // answered with an error status asks for a retry.
        app.server.heal();
        app.server.fail("gnews/subscribe/subscribe_add");
        page.findViewById(R.id.editButton).performClick();
        // The edit screen is built from the intent the tap started, so the test controls its
        // lifecycle through the controller.
        ActivityController<EditMyNewsActivity> screen = Robolectric.buildActivity(EditMyNewsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        EditMyNewsActivity edit = screen.get();
        app.until(() -> edit.getSupportFragmentManager().getFragments().size() == 3);
        later();
        // Pausing and resuming without a stop is the short cover that the screen must survive.
        screen.pause().resume();
        List<Fragment> pages = edit.getSupportFragmentManager().getFragments();
        ExpandableListView types = pages.get(1).getView().findViewById(R.id.exp_list_view);
        types.expandGroup(0);
        later();
        tap(types, "ข่าวด่วน", R.id.layout);
        // The type tapped after the resume is the one chosen item.
        assertEquals(1, ((ListView) pages.get(0).getView().findViewById(R.id.list_view)).getAdapter().getCount());
        edit.findViewById(R.id.save).performClick();
        // The failed subscribe_add call brings the retry toast, and the screen stays open.
        assertTrue(app.until(() -> "ทำรายการไม่สำเร็จ กรุณาลองใหม่".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(edit.isFinishing());
    }
}
