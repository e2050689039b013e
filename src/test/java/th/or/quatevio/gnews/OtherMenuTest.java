/*
 * Robolectric tests of the Other menu, each starting from the main screen launched in setUp and
 * stopped in tearDown. other taps the menu button on the current screen, then the given item on
 * the menu screen, and returns the screen that item opened. Tests set app.current back to the main
 * screen before a second trip through the menu.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.or.quatevio.gnews.common.GNews;

/** J35–J37 from the Other menu: log out, the notification sound setting, the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class OtherMenuTest {
    private AppRun app;
    private MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        main = (MainTabActivity) app.launch();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private Activity other(int menu) {
        app.current.findViewById(R.id.action_other).performClick();
        app.follow().findViewById(menu).performClick();
        return app.follow();
    }

    @Test
    public void logOutClearsTheEmailLogInAndGoesOnAsTheAnonymousMember() throws Exception {
        // The anonymous id is read before the e-mail sign-in, because log-out must return to it.
        String anonymous = GNews.getInstance().getCurrentUser().getId();
        app.signIn("somchai@example.com", "secret1");
        other(R.id.menu7);
        app.settle();
        assertTrue(app.current instanceof MainTabActivity);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.btn_login).getVisibility());
        assertEquals(anonymous, GNews.getInstance().getCurrentUser().getId());
        // After log-out only the anonymous user name stays stored; the e-mail name and the
        // password are cleared.
        assertEquals(3, GNews.getInstance().getCurrentUser().getTypeLogIn());
        assertNotNull(GNews.getInstance().getUserNameAnonymous(app.current));
        assertNull(GNews.getInstance().getUserNameEmail(app.current));
        assertNull(GNews.getInstance().getUserPW(app.current));
    }

    @Test
    public void logOutThatTheServerAnswersWithAnErrorLeavesTheMenuUp() throws Exception {
        app.signIn("somchai@example.com", "secret1");
        // Log-out goes through the login endpoint, so making it fail must leave the Other screen
        // current.
        app.server.fail("api/member/login");
        other(R.id.menu7);
        app.settle();
        assertTrue(app.current instanceof OtherActivity);
    }

    @Test
    public void soundSwitchedOffIsSentAndKept() {
        Activity setting = other(R.id.menu4);
        // Sound starts switched on, shown by the open check.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.check_icon_open).getVisibility());
        setting.findViewById(R.id.menu2).performClick();
        assertTrue(app.until(() -> setting.findViewById(R.id.check_icon_close).getVisibility() == View.VISIBLE));
        // Turning the sound off sends sound as 1 for the member and also stores the setting on the
        // device.
        assertEquals(1, app.server.members().get(GNews.getInstance().getCurrentUser().getId()).get("sound").getAsInt());
        assertTrue(GNews.getInstance().getSoundNotificationOFF(setting));

        app.current = main;
        // Opening the setting again shows the stored off state.
        assertEquals(View.VISIBLE, other(R.id.menu4).findViewById(R.id.check_icon_close).getVisibility());
    }

    @Test
    public void policyOpensFromTheOtherMenuAndFromTheRegisterScreen() {
        // The policy URL from resources must load in both web views; the second route goes through
        // log-in, e-mail, register and then the policy link.
        String policy = main.getString(R.string.policy_url);
        assertEquals(policy, shadowOf((WebView) other(R.id.menu5).findViewById(R.id.web_view)).getLastLoadedUrl());

        app.current = main;
        main.findViewById(R.id.btn_login).performClick();
        app.follow().findViewById(R.id.btn_email).performClick();
        app.follow().findViewById(R.id.register).performClick();
        app.follow().findViewById(R.id.txt_policy).performClick();
        assertEquals(policy, shadowOf((WebView) app.follow().findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
