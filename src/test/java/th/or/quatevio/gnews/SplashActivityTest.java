package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import th.or.quatevio.gnews.common.GNews;

/** J01: start the app and restore the session. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private AppRun app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void firstStartRegistersAnAnonymousMemberAndTheNextLogsItIn() throws Exception {
        app = new AppRun();
        assertTrue(app.launch() instanceof MainTabActivity);
        assertEquals(1, app.server.members().size());
        JsonObject member = app.server.members().values().iterator().next();
        String name = GNews.getInstance().getUserNameAnonymous(app.current);
        assertEquals(name, member.get("email").getAsString());
        assertEquals(member.get("member_id").getAsString(), GNews.getInstance().getCurrentUser().getId());

        GNews.getInstance().setCurrentUser(null);
        app.screens.clear();
        assertTrue(app.launch() instanceof MainTabActivity);
        assertEquals("[SplashActivity, MainTabActivity]", app.screens.toString());
        assertEquals(1, app.server.members().size());
        assertEquals(member.get("member_id").getAsString(), GNews.getInstance().getCurrentUser().getId());
    }

    @Test
    public void withoutNetworkTheSplashShowsTheFailureViewAndRetry() throws Exception {
        app = new AppRun();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = (SplashActivity) app.launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.internet_fail).getVisibility());
        assertEquals(0, app.server.members().size());

        shadowOf(cm).setActiveNetworkInfo(online);
        splash.findViewById(R.id.refresh_btn).performClick();
        app.settle();
        assertTrue(app.current instanceof MainTabActivity);
    }
}
