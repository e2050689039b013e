/*
 * Robolectric tests of the main screen's tab feed, each starting the app through AppRun and
 * stopping it in tearDown. The first test counts the first tab's rows, scrolls to the end to load
 * the next page, and checks that a tapped row passes its NewsModel to the detail screen. The
 * second switches tabs so the first tab's page is released, makes the feed fail, and checks that
 * the first tab shows a retry row when it is opened again.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.or.quatevio.gnews.feed.FeedAdapter;
import th.or.quatevio.gnews.model.NewsModel;

/** J02: read the news of a main-screen tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    private AppRun app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aTabShowsItsNewsThenTheNextPageOnScrollAndOpensAnItem() throws Exception {
        app = new AppRun();
        MainTabActivity main = (MainTabActivity) app.launch();
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        RecyclerView grid = tabs.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        // The first tab: the highlight row, the local news, then the first page of 15 news.
        int firstPage = grid.getAdapter().getItemCount();
        // 20 rows are 1 highlight row plus 15 news, which leaves 4 rows of local news.
        assertEquals(20, firstPage);
        assertTrue(app.texts().contains("ครม. อนุมัติมาตรการลดค่าครองชีพประชาชน"));

        grid.scrollToPosition(firstPage - 1);
        // Scrolling to the last row starts loading the next page; the count only has to grow, not
        // reach a set size.
        assertTrue(app.until(() -> grid.getAdapter().getItemCount() > firstPage));

        grid.scrollToPosition(1);
        app.until(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_root).performClick();
        NewsDetailActivity detail = (NewsDetailActivity) app.follow();
        NewsModel shown = (NewsModel) detail.getIntent().getSerializableExtra("exNewsModel");
        // The shown row title and the title of the model in the intent must match, which proves
        // the tapped item is the one passed on.
        assertEquals(((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title)).getText(), shown.getTitle());
    }

    @Test
    public void aFeedThatFailsAfterItsTabWasLeftShowsRetryWhenOpenedAgain() throws Exception {
        app = new AppRun();
        MainTabActivity main = (MainTabActivity) app.launch();
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        TabLayout strip = tabs.getView().findViewById(R.id.tabs);
        // Two tabs on, the first tab's page is let go.
        strip.getTabAt(1).select();
        strip.getTabAt(2).select();
        app.settle();
        // The feeds fail; the member comes back one tab, so the first page loads, and goes on again before it answers.
        app.server.fail("gnews/feed/list_by_type");
        strip.getTabAt(1).select();
        strip.getTabAt(2).select();
        app.settle();
        strip.getTabAt(1).select();
        strip.getTabAt(0).select();
        // The pager can hold several tab fragments, and the first tab is the one that is resumed
        // and has a visible user hint.
        Fragment first = tabs.getChildFragmentManager().getFragments().stream().filter(f -> f.isResumed() && f.getUserVisibleHint()).findFirst().get();
        RecyclerView grid = first.getView().findViewById(R.id.recycler_view);
        // The adapter may not be set until the feed answers, hence the null check; a failed load
        // puts a retry row at position 0.
        assertTrue(app.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemViewType(0) == FeedAdapter.VIEW_TYPE_RETRY));
    }
}
