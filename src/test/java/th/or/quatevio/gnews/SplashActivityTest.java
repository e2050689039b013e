/*
 * Checks start-up through the splash screen. The first launch registers an anonymous member whose
 * email is the anonymous name kept on the device and makes it the current user, and a later launch
 * logs that member in instead of registering another. Failed registration keeps the splash, and
 * failed log in falls back to the anonymous member. Without a network the failure view and retry
 * are shown. Each test builds its own AppRun, which tearDown stops.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        // launch returns the screen where start-up ends.
        assertTrue(app.launch() instanceof MainTabActivity);
        // The first start creates exactly one member on the server.
        assertEquals(1, app.server.members().size());
        JsonObject member = app.server.members().values().iterator().next();
        String name = GNews.getInstance().getUserNameAnonymous(app.current);
        assertEquals(name, member.get("email").getAsString());
        assertEquals(member.get("member_id").getAsString(), GNews.getInstance().getCurrentUser().getId());

        // Clearing the current user and the list of recorded screens makes the next launch start
        // fresh, and screens records only that launch.
        GNews.getInstance().setCurrentUser(null);
        app.screens.clear();
        assertTrue(app.launch() instanceof MainTabActivity);
        // Only the splash and then the main screen open, so nothing is shown in between.
        assertEquals("[SplashActivity, MainTabActivity]", app.screens.toString());
        assertEquals(1, app.server.members().size());
        // The relaunch logged in the same member instead of registering a second one.
        assertEquals(member.get("member_id").getAsString(), GNews.getInstance().getCurrentUser().getId());
    }

    @Test
    public void serverErrorsOnRegisterAndLogInKeepTheSplashOrFallBackToTheAnonymousMember() throws Exception {
        app = new AppRun();
        // A failed registration leaves the splash, as a network failure does, and forgets the name.
        app.server.fail("api/member/regis_system");
        // With registration failing, start-up stops on the splash and the anonymous name is no
        // longer kept.
        assertTrue(app.launch() instanceof SplashActivity);
        assertNull(GNews.getInstance().getUserNameAnonymous(app.current));
        app.server.heal();
        assertTrue(app.launch() instanceof MainTabActivity);
        String anonymous = GNews.getInstance().getCurrentUser().getId();

        // Signed in with Facebook, the next start logs in by Facebook, then falls back to the anonymous member.
        app.signInWithFacebook();
        assertEquals(0, GNews.getInstance().getCurrentUser().getTypeLogIn());
        // With the current user cleared and the log in request failing, the next launch still
        // reaches the main screen as the anonymous member, and the Facebook access token is
        // cleared.
        GNews.getInstance().setCurrentUser(null);
        app.server.fail("api/member/login");
        assertTrue(app.launch() instanceof MainTabActivity);
        assertEquals(anonymous, GNews.getInstance().getCurrentUser().getId());
        assertNull(com.facebook.AccessToken.getCurrentAccessToken());
    }

    @Test
    public void withoutNetworkTheSplashShowsTheFailureViewAndRetry() throws Exception {
        app = new AppRun();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back; setting it to null makes the device
        // look offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = (SplashActivity) app.launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.internet_fail).getVisibility());
        // Nothing is registered while offline.
        assertEquals(0, app.server.members().size());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The retry runs after the network is restored, and settle lets start-up finish before the
        // main screen is checked.
        splash.findViewById(R.id.refresh_btn).performClick();
        app.settle();
        assertTrue(app.current instanceof MainTabActivity);
    }
}
