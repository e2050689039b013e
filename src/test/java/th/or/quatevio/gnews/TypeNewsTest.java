/*
 * Goes from the main screen's Other menu to the news types, opens the type ข่าวด่วน, then follows
 * and unfollows the agency of its first news item while checking the member's follows on the fake
 * server; the second test makes the list request fail. tapUrgentNews stops at the tap on the type,
 * so each test can set up the server before it takes the result screen with app.follow. option
 * waits for a popup different from the one shown before, since the popup appears only once the
 * follow check has answered.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J19: news by type or person. */
@RunWith(RobolectricTestRunner.class)
public class TypeNewsTest {
    private AppRun app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Reads the follows array of the first member the server holds.
     */
    private JsonArray follows() {
        return app.server.members().values().iterator().next().getAsJsonArray("follows");
    }

    /** Taps the option button of the list's first row; returns the popup once the check is answered. */
    private PopupWindow option(ListView list) {
        // The popup shown before the tap is kept, so the wait below can tell when a new popup has
        // opened.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list.getChildAt(0).findViewById(R.id.option).performClick();
        assertTrue(app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** From the Other menu, taps the news type "ข่าวด่วน" (urgent news). */
    private void tapUrgentNews() {
        app.launch().findViewById(R.id.action_other).performClick();
        app.follow().findViewById(R.id.menu2).performClick();
        TypeNewsActivity types = (TypeNewsActivity) app.follow();
        ExpandableListView groups = types.findViewById(R.id.exp_list_view);
        // The groups arrive asynchronously, so the adapter must be set before the texts are
        // checked.
        assertTrue(app.until(() -> groups.getExpandableListAdapter() != null));
        assertTrue(app.texts().contains("สื่อมัลติมีเดีย"));
        // Group 0 is expanded so its children, which include the type, are shown.
        groups.expandGroup(0);
        assertTrue(app.until(() -> app.texts().contains("ข่าวด่วน")));
        // The child view for group 0, child 0 is built from the adapter, and its layout is clicked
        // as a tap on that row would be.
        groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).findViewById(R.id.layout).performClick();
    }

    @Test
    public void aTypeOfTheOtherMenuListsItsNewsWhoseAgencyCanBeFollowed() throws Exception {
        app = new AppRun();
        tapUrgentNews();
        ResultTypeNewsActivity result = (ResultTypeNewsActivity) app.follow();
        ListView list = result.findViewById(R.id.list_view);
        // Five news items are of type "ข่าวด่วน" (urgent news), the latest first.
        assertTrue(app.until(() -> list.getAdapter().getCount() == 5));
        // The toolbar title is the type name with ข่าว put in front of it.
        assertEquals("ข่าวข่าวด่วน", ((TextView) result.findViewById(R.id.toolbarTitle)).getText().toString());
        assertTrue(app.texts().contains("ครม. อนุมัติมาตรการลดค่าครองชีพประชาชน"));

        PopupWindow popup = option(list);
        // For an agency that is not followed yet, the popup offers the follow label.
        assertEquals(result.getString(R.string.follow), ((TextView) popup.getContentView().findViewById(R.id.txt_menu2)).getText().toString());
        popup.getContentView().findViewById(R.id.layout_follow).performClick();
        assertTrue(app.until(() -> result.getString(R.string.follow_complete).equals(ShadowToast.getTextOfLatestToast())));
        // Its agency is the Government Public Relations Department (11, type 3).
        assertEquals("11/3", follows().get(0).getAsJsonObject().get("id") + "/" + follows().get(0).getAsJsonObject().get("type"));

        popup = option(list);
        // Once the agency is followed, the same popup offers unfollow instead, and using it
        // empties the follows array.
        assertEquals(result.getString(R.string.unfollow), ((TextView) popup.getContentView().findViewById(R.id.txt_menu2)).getText().toString());
        popup.getContentView().findViewById(R.id.layout_follow).performClick();
        assertTrue(app.until(() -> result.getString(R.string.unfollow_complete).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, follows().size());
    }

    @Test
    public void theNewsOfATypeStopLoadingOnAnErrorAnswer() throws Exception {
        app = new AppRun();
        tapUrgentNews();
        // The failure is set before the result screen is taken, so its list request gets the error
        // status.
        app.server.fail("gnews/feed/list_by_type");
        ResultTypeNewsActivity result = (ResultTypeNewsActivity) app.follow();
        SwipeRefreshLayout swipe = result.findViewById(R.id.swipe_refresh);
        // The refresh indicator stops and the list stays empty.
        assertTrue(app.until(() -> !swipe.isRefreshing()));
        assertEquals(0, ((ListView) result.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
