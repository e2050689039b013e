/*
 * Exercises the search screen opened from the main screen's toolbar against the fake server: a
 * date range set through date pickers, suggestions in the autocomplete field, results paged 15 at
 * a time, opening a result or following its agency, the agency filter, and the error view for
 * failed or empty searches. Each test calls open itself, so app is set only once open has run, and
 * tearDown stops it. Results are checked through the RecyclerView's adapter count and view
 * holders, waiting with app.until because the loads finish asynchronously.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.search.SearchActivity;

/** J15: search news. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private AppRun app;
    private SearchActivity search;
    /**
     * The result list; its adapter stays null until the first answer arrives, so tests wait on it
     * before counting.
     */
    private RecyclerView results;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the search screen from the main screen's toolbar. */
    private void open() throws Exception {
        // A new AppRun for each test; tearDown relies on open having been called.
        app = new AppRun();
        app.launch().findViewById(R.id.action_search).performClick();
        search = (SearchActivity) app.follow();
        results = search.findViewById(R.id.recycler_view);
    }

    /** Sets a date of May 2024 through the picker that the view opens. */
    private void pick(int view, int day) {
        search.findViewById(view).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May; updateDate(2024, 4, 12) sets 12
        // May 2024 before the picker is confirmed.
        dialog.updateDate(2024, 4, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.until(() -> true);
    }

    /**
     * Types the query into the search field and presses the search button; the results arrive
     * later.
     */
    private void find(String text) {
        ((TextView) search.findViewById(R.id.et_search)).setText(text);
        search.findViewById(R.id.bn_search).performClick();
    }

    @Test
    public void aHeadlineSearchSuggestsPagesItsResultsAndOpensOrFollowsOne() throws Exception {
        open();
        pick(R.id.ll_date_start, 12);
        pick(R.id.ll_date_end, 31);
        AutoCompleteTextView text = search.findViewById(R.id.et_search);
        // The typed text triggers suggestions; the field's adapter is set only once they arrive.
        text.setText("าร");
        assertTrue(app.until(() -> text.getAdapter() != null));
        assertEquals("นายกรัฐมนตรีเป็นประธานการประชุมคณะรัฐมนตรีสัญจร", text.getAdapter().getItem(0));
        // 16 headlines of these dates hold "าร": a page of 15, then the last one.
        find("าร");
        assertTrue(app.until(() -> results.getAdapter() != null));
        // The first page holds 15 of the 16 matching headlines.
        assertEquals(15, results.getAdapter().getItemCount());
        // Scrolling to position 14, the last loaded row, makes the screen ask for the next page,
        // which adds the single remaining headline.
        results.scrollToPosition(14);
        assertTrue(app.until(() -> results.getAdapter().getItemCount() == 16));
        results.scrollToPosition(15);
        // This condition never holds, so the call waits as long as until allows and its result is
        // not checked; any further page load gets time to arrive before the count is checked
        // again.
        app.until(() -> false);
        assertEquals(16, results.getAdapter().getItemCount());

        results.scrollToPosition(0);
        // Scrolling back to the top so position 0 has a view holder that can be tapped.
        app.until(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_root).performClick();
        // The detail screen receives the tapped headline as the NewsModel extra named exNewsModel.
        NewsDetailActivity detail = (NewsDetailActivity) app.follow();
        assertEquals("นายกรัฐมนตรีเป็นประธานการประชุมคณะรัฐมนตรีสัญจร", ((NewsModel) detail.getIntent().getSerializableExtra("exNewsModel")).getTitle());
        // The more button of the same first row opens the option popup.
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        // The latest popup is the suggestions' until the follow check has answered.
        assertTrue(app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_follow) != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.layout_follow).performClick();
        // Following adds one entry to the follows array of the first member the server holds.
        assertTrue(app.until(() -> app.server.members().values().iterator().next().getAsJsonArray("follows").size() == 1));
    }

    @Test
    public void theAgencyFilterListsDepartmentsWithoutDatesAndOpensOne() throws Exception {
        open();
        search.findViewById(R.id.ll_filter).performClick();
        // Item 1 of the filter dialog switches the search to agencies; no row view is needed for
        // this click.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        app.until(() -> true);
        // An agency search hides the date row.
        assertFalse(search.findViewById(R.id.ll_date).isShown());
        find("กรมอนามัย");
        assertTrue(app.until(() -> results.getChildCount() == 1));
        results.getChildAt(0).findViewById(R.id.rl_root).performClick();
        MinistryLandingActivity page = (MinistryLandingActivity) app.follow();
        // The agency page receives the tapped result as a Ministry extra with id 22, and its name
        // appears only after its own load.
        assertEquals("22", ((Ministry) page.getIntent().getSerializableExtra("exOBJ")).getId());
        assertTrue(app.until(() -> "กรมอนามัย".equals(((TextView) page.findViewById(R.id.name)).getText().toString())));
    }

    @Test
    public void searchesTheServerFailsShowTheErrorViewAndAFailedPageIsAskedForAgain() throws Exception {
        open();
        pick(R.id.ll_date_start, 12);
        pick(R.id.ll_date_end, 31);
        // Suggestions and headlines answered with an error status.
        app.server.fail("gnews/search/");
        find("าร");
        assertTrue(app.until(() -> search.findViewById(R.id.ll_result_error).isShown()));

        // heal lifts the failure, so the same search now succeeds.
        app.server.heal();
        find("าร");
        assertTrue(app.until(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 15));
        // The second page fails once; reaching the end again loads it.
        app.server.fail("gnews/search/");
        results.scrollToPosition(14);
        app.settle();
        // The failed second page adds nothing, and the count stays at the first page's 15.
        assertEquals(15, results.getAdapter().getItemCount());
        app.server.heal();
        // Scrolling to the top and back to row 14 reaches the end again, which asks for the second
        // page once more.
        results.scrollToPosition(0);
        app.until(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.scrollToPosition(14);
        assertTrue(app.until(() -> results.getAdapter().getItemCount() == 16));

        // An agency search answered with an error status.
        app.server.fail("gnews/search/");
        // The filter is switched to agencies while search requests fail again.
        search.findViewById(R.id.ll_filter).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        find("กรมอนามัย");
        assertTrue(app.until(() -> search.findViewById(R.id.ll_result_error).isShown()));
        // The error view replaces the result area rather than being shown beside it.
        assertFalse(search.findViewById(R.id.ll_result).isShown());
    }

    @Test
    public void aSearchThatFindsNothingShowsTheErrorView() throws Exception {
        open();
        // The range covers all of May, and no headline holds this text.
        pick(R.id.ll_date_start, 1);
        pick(R.id.ll_date_end, 31);
        find("ไม่มีข่าวนี้");
        // An empty answer shows the same error view as a failed request.
        assertTrue(app.until(() -> search.findViewById(R.id.ll_result_error).isShown()));
        assertFalse(search.findViewById(R.id.ll_result).isShown());
    }
}
