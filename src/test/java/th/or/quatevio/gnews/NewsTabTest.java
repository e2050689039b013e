package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(20, firstPage);
        assertTrue(app.texts().contains("ครม. อนุมัติมาตรการลดค่าครองชีพประชาชน"));

        grid.scrollToPosition(firstPage - 1);
        assertTrue(app.until(() -> grid.getAdapter().getItemCount() > firstPage));

        grid.scrollToPosition(1);
        app.until(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_root).performClick();
        NewsDetailActivity detail = (NewsDetailActivity) app.follow();
        NewsModel shown = (NewsModel) detail.getIntent().getSerializableExtra("exNewsModel");
        assertEquals(((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title)).getText(), shown.getTitle());
    }
}
