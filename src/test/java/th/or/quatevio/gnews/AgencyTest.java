package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.or.quatevio.gnews.model.Ministry;

/** J13: find a government agency; J14: its page. */
@RunWith(RobolectricTestRunner.class)
public class AgencyTest {
    private AppRun app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** The agency grid of drawer item 3, once loaded. */
    private RecyclerView agencies() {
        app.launch();
        app.drawer(3);
        RecyclerView grid = app.follow().findViewById(R.id.recycler_view);
        // Waits for at least two laid-out rows, because the tests click the child at index 1.
        assertTrue(app.until(() -> grid.getChildCount() > 1));
        return grid;
    }

    private JsonArray follows() {
        return app.server.members().values().iterator().next().getAsJsonArray("follows");
    }

    private static int shown(MinistryLandingActivity page) {
        // Gives the resource id the follow button's drawable was made from, so the tests can
        // compare it with R.drawable ids.
        return shadowOf(((ImageView) page.findViewById(R.id.follow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theGridSearchesRefreshesAndOpensAnAgency() throws Exception {
        app = new AppRun();
        RecyclerView grid = agencies();
        // The full count is kept so the test can check that refreshing brings back every agency.
        int all = grid.getAdapter().getItemCount();
        assertTrue(app.texts().contains("กระทรวงสาธารณสุข (สธ.)"));
        EditText text = app.current.findViewById(R.id.text_search);
        text.setText("สาธารณสุข");
        app.current.findViewById(R.id.search).performClick();
        assertTrue(app.until(() -> grid.getAdapter().getItemCount() == 1));

        SwipeRefreshLayout swipe = app.current.findViewById(R.id.swipe_refresh);
        // A pull gesture is not simulated, so the test reads the layout's private refresh listener
        // by reflection and calls onRefresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Refreshing also empties the search field.
        assertEquals("", text.getText().toString());
        assertTrue(app.until(() -> grid.getAdapter().getItemCount() == all));

        grid.getChildAt(1).findViewById(R.id.layout).performClick();
        // The agency page receives the clicked ministry as a serializable extra under "exOBJ".
        assertEquals("กระทรวงสาธารณสุข", ((Ministry) app.follow().getIntent().getSerializableExtra("exOBJ")).getName());
    }

    @Test
    public void anAgencyPageShowsItsNewsAndDepartmentsAndFollowsIt() throws Exception {
        app = new AppRun();
        RecyclerView grid = agencies();
        grid.getChildAt(1).findViewById(R.id.layout).performClick();
        MinistryLandingActivity page = (MinistryLandingActivity) app.follow();
        // The follow button shows once the page has loaded its information.
        assertTrue(app.until(() -> page.findViewById(R.id.follow).isShown()));
        assertEquals("กระทรวงสาธารณสุข", ((TextView) page.findViewById(R.id.name)).getText().toString());
        // Tab 0 holds its news and those of its departments, tab 1 its departments.
        assertTrue(app.texts().contains("กรมควบคุมโรคเตือนประชาชนระวังไข้เลือดออกช่วงฤดูฝน"));
        assertTrue(app.texts().contains("กรมอนามัย"));
        assertEquals(R.drawable.follow_btn, shown(page));
        page.findViewById(R.id.follow).performClick();
        // The server keeps the follow before its reply reaches the page, so the test waits for the button.
        assertTrue(app.until(() -> shown(page) == R.drawable.following_btn));
        assertEquals(1, follows().size());
        // The id and type elements print as JSON and are joined with a slash, so an id of 2 and a
        // type of 2 give "2/2".
        assertEquals("2/2", follows().get(0).getAsJsonObject().get("id") + "/" + follows().get(0).getAsJsonObject().get("type"));

        // Fragment 1 of the page is the departments tab, as the comment above describes.
        RecyclerView departments = page.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.fragment_list_rv);
        departments.getChildAt(1).findViewById(R.id.layout).performClick();
        MinistryLandingActivity department = (MinistryLandingActivity) app.follow();
        assertTrue(app.until(() -> department.findViewById(R.id.follow).isShown()));
        assertEquals("กรมอนามัย", ((TextView) department.findViewById(R.id.name)).getText().toString());
        assertEquals(R.drawable.follow_btn, shown(department));

        // Opened again, the page shows that the member follows it, and unfollows it.
        grid.getChildAt(1).findViewById(R.id.layout).performClick();
        MinistryLandingActivity again = (MinistryLandingActivity) app.follow();
        assertTrue(app.until(() -> again.findViewById(R.id.follow).isShown()));
        assertEquals(R.drawable.following_btn, shown(again));
        again.findViewById(R.id.follow).performClick();
        assertTrue(app.until(() -> shown(again) == R.drawable.follow_btn));
        assertEquals(0, follows().size());
    }

    @Test
    public void theGridAndAnAgencyPageStayOpenOnErrorAnswers() throws Exception {
        app = new AppRun();
        app.launch();
        // Failures are set before the drawer opens the screen, so its first load already gets an
        // error answer.
        app.server.fail("gnews/ministry/list_ministry");
        app.server.fail("gnews/search/list_by_type");
        app.drawer(3);
        MinistrySearchActivity screen = (MinistrySearchActivity) app.follow();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh);
        // The refresh indicator stopping shows that the failed call has finished.
        assertTrue(app.until(() -> !swipe.isRefreshing()));
        ((EditText) screen.findViewById(R.id.text_search)).setText("สาธารณสุข");
        screen.findViewById(R.id.search).performClick();
        assertTrue(app.until(() -> !swipe.isRefreshing()));
        // After error answers the grid stays empty, and the screen stays open.
        assertEquals(0, grid.getAdapter().getItemCount());

        // Answered again, the search finds the ministry, whose page stays open, empty, when its info fails.
        app.server.heal();
        screen.findViewById(R.id.search).performClick();
        assertTrue(app.until(() -> grid.getChildCount() == 1));
        app.server.fail("gnews/feed/list_by_type");
        grid.getChildAt(0).findViewById(R.id.layout).performClick();
        MinistryLandingActivity page = (MinistryLandingActivity) app.follow();
        // There is no condition to wait for here, so settle lets the calls finish and follows any
        // activity the page starts.
        app.settle();
        assertFalse(page.isFinishing());
        // The hidden follow button shows the page never got its information, yet it is not
        // finishing.
        assertFalse(page.findViewById(R.id.follow).isShown());
    }
}
