/*
 * Walks the drawer's category screens and the all-news screen. Category lists lead to a
 * DetailActivity with two pager pages, then to sub-category screens and articles. Helpers wait for
 * a recycler view to reach an exact item count, collect the pager fragments' views, tap a row's
 * view and follow the started activity, and fire a pull to refresh through the private listener.
 * Another helper rebuilds the last started activity under an ActivityController so that it can be
 * recreated. Server paths are broken with fail or cut and restored with heal, and the screens are
 * checked to recover.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import th.or.quatevio.gnews.allnews.AllNewsActivity;
import th.or.quatevio.gnews.category.knowledge.KnowledgeCategoryActivity;
import th.or.quatevio.gnews.category.news.NewsCategoryActivity;
import th.or.quatevio.gnews.category.news.detail.DetailActivity;
import th.or.quatevio.gnews.model.NewsModel;

/** J16 news categories, J17 knowledge categories, J18 all news by zone: drawer items 0, 1, 2. */
@RunWith(RobolectricTestRunner.class)
public class DrawerNewsTest {
    /**
     * Each test assigns a new run first, because tearDown stops whatever this holds.
     */
    private AppRun app;

    @After
    public void tearDown() {
        // Stops the run so that no server or activity state carries into the next test.
        app.stop();
    }

    /** The list of the fragment's (or activity's) recycler view once it holds count rows. */
    private RecyclerView rows(View root, int count) {
        // The lookup works on an activity's decor view as well as on a fragment's root view.
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // The wait requires exactly count items plus at least one bound child, so that a row can
        // be tapped; a count never reached fails the assertion.
        assertTrue(app.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0));
        return list;
    }

    /** The views of the pages of a category's DetailActivity (news, sub-categories) once both are shown. */
    private List<View> pages(Activity detail) {
        // The pager pages are fragments in the activity's own fragment manager, identified by the
        // view pager's id as their container.
        FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
        List<View> pages = new ArrayList<>();
        // The list is rebuilt on each poll because fragments attach and create their views over
        // time; two views means both pages exist.
        assertTrue(app.until(() -> {
            pages.clear();
            // A fragment without a view yet is skipped, so only laid-out pages are counted.
            for (Fragment f : fragments.getFragments()) if (f.getId() == R.id.view_pager && f.getView() != null) pages.add(f.getView());
            return pages.size() == 2;
        }));
        return pages;
    }

    /**
     * Clicks the view with that id in the given row and returns the activity the run follows to.
     */
    private Activity tap(RecyclerView list, int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
        return app.follow();
    }

    @Test
    public void newsCategoriesShowAsGridOrListAndOpenTheirNewsAndSubCategories() throws Exception {
        app = new AppRun();
        app.launch();
        // Drawer item 1 opens the news categories, as the cast below requires.
        app.drawer(1);
        NewsCategoryActivity categories = (NewsCategoryActivity) app.follow();
        // Three news categories are expected.
        RecyclerView list = rows(categories.getWindow().getDecorView(), 3);
        // Grid is the starting layout, and iv_list switches to a list.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(app.texts().containsAll(List.of("ข่าวรัฐบาล", "เศรษฐกิจ", "สังคม")));
        categories.findViewById(R.id.iv_list).performClick();
        // The exact class is compared because GridLayoutManager extends LinearLayoutManager, so an
        // instanceof check would pass for both layouts.
        assertEquals(LinearLayoutManager.class, list.getLayoutManager().getClass());

        // The list is fetched again after the toggle, and its first category is opened.
        DetailActivity detail = (DetailActivity) tap(rows(categories.getWindow().getDecorView(), 3), 0, R.id.root_layout);
        List<View> pages = pages(detail);
        // The main category's news: those of both its sub-categories.
        RecyclerView news = rows(pages.get(0), 7);
        assertTrue(app.texts().containsAll(List.of("ข่าวรัฐบาล", "นายกรัฐมนตรีเป็นประธานการประชุมคณะรัฐมนตรีสัญจร", "ครม. อนุมัติมาตรการลดค่าครองชีพประชาชน")));

        // The option button follows the news' agency.
        news.getChildAt(0).findViewById(R.id.iv_more).performClick();
        assertTrue(app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_follow).performClick();
        // The server's member map holds the follow list; after the tap, the first member's list
        // must hold one entry.
        assertTrue(app.until(() -> app.server.members().values().iterator().next().getAsJsonArray("follows").size() == 1));

        ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is the sub-category page; its second row opens a screen showing four news.
        Activity sub = tap(rows(pages.get(1), 2), 1, R.id.rl_root);
        RecyclerView subNews = rows(sub.getWindow().getDecorView(), 4);
        assertTrue(app.texts().contains("มติคณะรัฐมนตรี"));
        // The sub-category screen lists only its own news, so a title from the other sub-category
        // must be absent.
        assertFalse(app.texts().contains("นายกรัฐมนตรีเป็นประธานการประชุมคณะรัฐมนตรีสัญจร"));
        NewsDetailActivity article = (NewsDetailActivity) tap(subNews, 0, R.id.ll_root);
        // The article screen gets its NewsModel as a Serializable extra under exNewsModel.
        assertEquals("ครม. อนุมัติมาตรการลดค่าครองชีพประชาชน", ((NewsModel) article.getIntent().getSerializableExtra("exNewsModel")).getTitle());
    }

    @Test
    public void knowledgeCategoriesOpenTheirNewsAndSubCategories() throws Exception {
        app = new AppRun();
        app.launch();
        // Drawer item 2 opens the knowledge categories.
        app.drawer(2);
        KnowledgeCategoryActivity categories = (KnowledgeCategoryActivity) app.follow();
        // Two knowledge categories are expected; the first one's news page holds three items and
        // its first sub-category two.
        RecyclerView list = rows(categories.getWindow().getDecorView(), 2);
        assertTrue(app.texts().containsAll(List.of("ความรู้สุขภาพ", "ความรู้กฎหมาย")));

        Activity detail = tap(list, 0, R.id.root_layout);
        List<View> pages = pages(detail);
        rows(pages.get(0), 3);
        assertTrue(app.texts().containsAll(List.of("กรมอนามัยแนะนำอาหารลดหวานมันเค็ม", "ชวนออกกำลังกายวันละ 30 นาที")));

        ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Activity sub = tap(rows(pages.get(1), 2), 0, R.id.rl_root);
        RecyclerView subNews = rows(sub.getWindow().getDecorView(), 2);
        assertTrue(app.texts().containsAll(List.of("โภชนาการ", "อาหารปลอดภัยเริ่มต้นที่บ้าน")));
        assertTrue(tap(subNews, 0, R.id.ll_root) instanceof NewsDetailActivity);
    }

    /** Pulls to refresh and waits until the spinner stops. */
    private boolean refresh(SwipeRefreshLayout swipe) throws Exception {
        // mListener is SwipeRefreshLayout's private refresh listener, and reflection reaches it
        // because setRefreshing alone never calls onRefresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first so that the wait below observes the app turning it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Returns true only if the app stops the spinner, whether the load succeeded or failed.
        return app.until(() -> !swipe.isRefreshing());
    }

    /** The activity that the app started last, built so that it can be recreated as a rotation does. */
    private ActivityController<? extends Activity> started() throws Exception {
        // Takes the intent off the queue rather than peeking at it, so that later checks see only
        // newer starts.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds the class named by the intent's component and runs it to the resumed state with
        // that intent, yielding a controller that can recreate it.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
    }

    @Test
    public void categoryListsSurviveAFailedLoadAndTheirToggles() throws Exception {
        app = new AppRun();
        Activity main = app.launch();
        // Each pair is a drawer item and its category count: 3 for the news categories, 2 for the
        // knowledge categories.
        for (int[] screen : new int[][] {{1, 3}, {2, 2}}) {
            // follow moved the run to the previous category screen, so it is pointed back at main
            // before the drawer is used.
            app.current = main;
            // The first load of the category list fails before the screen is opened.
            app.server.fail("gnews/article_category");
            app.drawer(screen[0]);
            Activity categories = app.follow();
            // The toggle is pressed while the list is still empty from the failed load.
            categories.findViewById(R.id.iv_list).performClick();
            SwipeRefreshLayout swipe = categories.findViewById(R.id.swipe_refresh_layout);
            // With the path still failing, a refresh must still end with the spinner stopped.
            assertTrue(refresh(swipe));
            app.server.heal();
            // After heal, the path is broken by cut instead of fail, and the spinner must stop
            // again.
            app.server.cut("gnews/article_category");
            assertTrue(refresh(swipe));
            app.server.heal();
            assertTrue(refresh(swipe));
            // After healing, the last refresh loads the categories, and the list layout chosen
            // during the failures is kept.
            assertEquals(LinearLayoutManager.class, rows(categories.getWindow().getDecorView(), screen[1]).getLayoutManager().getClass());
        }
    }

    @Test
    public void categoryPagesSurviveAFailedNewsLoadAndRecreation() throws Exception {
        app = new AppRun();
        Activity main = app.launch();
        // drawer item, categories, news of the first category, sub-category tapped, its news
        for (int[] screen : new int[][] {{1, 3, 7, 1, 4}, {2, 2, 3, 0, 2}}) {
            app.current = main;
            // The screen's drawer item is opened from main, which was reset just above.
            app.drawer(screen[0]);
            Activity categories = app.follow();
            // The detail screen's news request is cut before the category tap starts that screen.
            app.server.cut("gnews/feed/list_by_type");
            rows(categories.getWindow().getDecorView(), screen[1]).getChildAt(0).findViewById(R.id.root_layout).performClick();
            // started is used instead of follow because the detail activity must later be
            // recreated through its controller.
            ActivityController<? extends Activity> detail = started();
            SwipeRefreshLayout swipe = pages(detail.get()).get(0).findViewById(R.id.swipe_refresh_layout);
            // The news page's spinner must stop even though its load was cut.
            assertTrue(app.until(() -> !swipe.isRefreshing()));
            app.server.heal();

            // After healing, recreation must load the news, and the pages are collected again
            // because recreation builds new fragments.
            detail.recreate();
            List<View> pages = pages(detail.get());
            rows(pages.get(0), screen[2]);
            ((TabLayout) detail.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
            // screen[3] selects which sub-category row to open on each pass.
            rows(pages.get(1), 2).getChildAt(screen[3]).findViewById(R.id.rl_root).performClick();
            ActivityController<? extends Activity> sub = started();
            rows(sub.get().getWindow().getDecorView(), screen[4]);
            // Recreating the sub-category screen must still show its news.
            sub.recreate();
            rows(sub.get().getWindow().getDecorView(), screen[4]);
            int lists = 0;
            // Counts the fragments placed in frame_layout; exactly one shows that recreation did
            // not add a second news list on top of the restored one.
            for (Fragment f : ((FragmentActivity) sub.get()).getSupportFragmentManager().getFragments()) if (f.getId() == R.id.frame_layout) lists++;
            assertEquals(1, lists);
        }
    }

    @Test
    public void allNewsShowsTheHighlightThenEachZoneWithItsNews() throws Exception {
        app = new AppRun();
        app.launch();
        // Drawer item 0 opens the all-news screen.
        app.drawer(0);
        AllNewsActivity all = (AllNewsActivity) app.follow();
        // The highlight, then five zones (last category first), each a header and up to four news.
        RecyclerView list = rows(all.getWindow().getDecorView(), 22);
        // The highlight card, then the slide of the next pinned news.
        assertEquals(List.of("นายกรัฐมนตรีเป็นประธานการประชุมคณะรัฐมนตรีสัญจร", "ครม. อนุมัติมาตรการลดค่าครองชีพประชาชน", "โฆษกรัฐบาลแถลงผลการดำเนินงานรอบ 6 เดือน"),
                app.texts().subList(1, 4));
        ((GridLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        // After position 1 is scrolled to the top, the wait ensures position 2 is bound before its
        // view holder is used.
        assertTrue(app.until(() -> list.findViewHolderForAdapterPosition(2) != null));
        // Index 0 of the texts is skipped as above; the next two are the first zone's header and
        // its first news.
        assertEquals(List.of("ความรู้กฎหมาย", "รู้ทันสิทธิลูกจ้างตามกฎหมายแรงงาน"), app.texts().subList(1, 3));
        // Adapter position 2 is the first news of that zone, and clicking its root opens the
        // article.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_root).performClick();
        NewsDetailActivity article = (NewsDetailActivity) app.follow();
        assertEquals("รู้ทันสิทธิลูกจ้างตามกฎหมายแรงงาน", ((NewsModel) article.getIntent().getSerializableExtra("exNewsModel")).getTitle());
    }
}
