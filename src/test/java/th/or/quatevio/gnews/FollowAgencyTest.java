/*
 * Follows a news item's agency from the first row of the main feed tab and checks that the server
 * recorded it. It then unfollows the same agency from the first row of the all-news screen, whose
 * menu now offers unfollow. option remembers the popup shown last and waits for a different one
 * after tapping the row's more button, so an earlier popup is never returned. follows reads the
 * follow list of the first member in the server's member map.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import th.or.quatevio.gnews.allnews.AllNewsActivity;

/** J12: follow or unfollow a news item's agency from the option button of a news list. */
@RunWith(RobolectricTestRunner.class)
public class FollowAgencyTest {
    /**
     * Assigned at the start of the test, and stopped by tearDown.
     */
    private AppRun app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Taps the option button of the list's first row and returns the popup it shows. */
    private PopupWindow option(RecyclerView list) {
        // The popups are compared by reference, so a newly shown popup is detected even when an
        // older one exists.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The row must be laid out before its more button can be clicked.
        assertTrue(app.until(() -> list.getChildCount() > 0));
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        assertTrue(app.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private JsonArray follows() {
        // Reads the first member in the server's member map, so the checks concern whichever
        // member that map yields first.
        return app.server.members().values().iterator().next().getAsJsonArray("follows");
    }

    @Test
    public void theFeedFollowsTheAgencyAndAllNewsThenUnfollowsIt() throws Exception {
        app = new AppRun();
        MainTabActivity main = (MainTabActivity) app.launch();
        // containerView holds the tabs fragment; its first child fragment is the page whose
        // recycler view is used.
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        PopupWindow popup = option(tabs.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view));
        // The menu's second label reads follow while the agency is not yet followed.
        assertEquals(main.getString(R.string.follow), ((TextView) popup.getContentView().findViewById(R.id.txt_menu2)).getText().toString());
        // Share opens a dialog with the gchat option shown; the same popup is then used again for
        // follow.
        popup.getContentView().findViewById(R.id.layout_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gchat).isShown());
        popup.getContentView().findViewById(R.id.layout_follow).performClick();
        assertTrue(app.until(() -> main.getString(R.string.follow_complete).equals(ShadowToast.getTextOfLatestToast())));
        // The first row shows news of the Prime Minister's office (ministry 1, type 2).
        assertEquals(1, follows().size());
        // The id and type JSON elements are joined through their toString, which prints numbers
        // without quotes, giving 1/2.
        assertEquals("1/2", follows().get(0).getAsJsonObject().get("id") + "/" + follows().get(0).getAsJsonObject().get("type"));
        // The tabs then offer to refresh.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("คุณมีการเปลี่ยนแปลงข้อมูลการติดตาม"));

        // Drawer item 0 opens all news, where the first row is expected to belong to the same
        // agency.
        app.drawer(0);
        Activity all = app.follow();
        assertTrue(all instanceof AllNewsActivity);
        popup = option(all.findViewById(R.id.recycler_view));
        // The label now reads unfollow because the agency has already been followed.
        assertEquals(main.getString(R.string.unfollow), ((TextView) popup.getContentView().findViewById(R.id.txt_menu2)).getText().toString());
        popup.getContentView().findViewById(R.id.layout_follow).performClick();
        assertTrue(app.until(() -> main.getString(R.string.unfollow_complete).equals(ShadowToast.getTextOfLatestToast())));
        // Unfollowing empties the member's follow list on the server.
        assertEquals(0, follows().size());
    }
}
