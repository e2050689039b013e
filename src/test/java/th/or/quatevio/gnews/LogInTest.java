/*
 * Robolectric tests that drive the app's sign-in screens by tapping views, then check the screen
 * reached, the toasts, the user held by GNews and the member records kept by app.server. Each test
 * starts from a freshly launched AppRun in setUp and stops it in tearDown. The helpers chain taps:
 * logIn opens the log-in screen from the current one, logInWithEmail goes one screen further, and
 * completeSocialRegistration finishes the registration screen that a Facebook or phone log-in of a
 * new member leads to. Failure cases call app.server.fail on a path, and heal to undo it, then
 * assert that the screen stayed open.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.member.ForgotPassWithEmailActivity;
import th.or.quatevio.gnews.member.LogInWithEmailActivity;
import th.or.quatevio.gnews.member.RegisterActivity;

/** J28–J32: log in with Facebook, a phone or an e-mail; register; forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {
    /**
     * The harness every helper acts on; its current field is the screen that the taps and type()
     * reach.
     */
    private AppRun app;

    @Before
    public void setUp() throws Exception {
        // A new harness for each test, launched before any helper runs, so each test begins on the
        // first screen.
        app = new AppRun();
        app.launch();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failed ones, so a broken test still stops
        // its harness.
        app.stop();
    }

    private Activity logIn() {
        // Taps btn_login on whatever screen is current; callers treat the activity that follow()
        // hands back as the log-in screen.
        app.current.findViewById(R.id.btn_login).performClick();
        return app.follow();
    }

    private LogInWithEmailActivity logInWithEmail() {
        // Goes one step past logIn(); the cast fails at once if the e-mail button opened some
        // other screen.
        logIn().findViewById(R.id.btn_email).performClick();
        return (LogInWithEmailActivity) app.follow();
    }

    /**
     * Writes straight into the field on app.current, so a test must have moved to the screen
     * holding that field, through follow(), before typing.
     */
    private void type(int field, String text) {
        ((TextView) app.current.findViewById(field)).setText(text);
    }

    /** The screen's texts and the kept member, once the social registration is confirmed on the main screen. */
    private JsonObject completeSocialRegistration(String shownName) {
        // Social log-in replies arrive asynchronously, so the check is polled through app.until;
        // each try asks follow() for the next screen until it is the registration one.
        assertTrue(app.until(() -> app.follow() instanceof RegisterActivity));
        // The registration screen must show the name taken from the social account, which the
        // caller passes in.
        assertTrue(app.texts().contains(shownName));
        // The policy box is ticked before confirm, because the registration test further down
        // shows that confirm without it is refused with a toast.
        app.current.findViewById(R.id.accept_policy).performClick();
        app.current.findViewById(R.id.confirm).performClick();
        // Lets the registration request and the switch of screens finish before the main screen is
        // checked.
        app.settle();
        assertTrue(app.current instanceof MainTabActivity);
        assertEquals(shownName, ((TextView) app.current.findViewById(R.id.display_name)).getText().toString());
        // Hands back the record that the server stores under the signed-in user's id, so callers
        // can check the social ids and e-mail kept with it.
        return app.server.members().get(GNews.getInstance().getCurrentUser().getId());
    }

    @Test
    public void facebookLogInOfANewMemberRegistersItAndOpensTheMainScreen() {
        logIn().findViewById(R.id.btn_facebook).performClick();
        JsonObject member = completeSocialRegistration("Local User");
        assertEquals("100000000000001", member.getAsJsonObject("fb").get("id").getAsString());
        assertEquals("local.user@example.com", member.get("email").getAsString());
    }

    @Test
    public void facebookLogInOfAKnownMemberOpensTheMainScreenAtOnce() {
        logIn().findViewById(R.id.btn_facebook).performClick();
        // Registers first so the member exists, then leaves through menu7 under action_other and
        // logs in with Facebook a second time.
        String id = completeSocialRegistration("Local User").get("member_id").getAsString();
        app.current.findViewById(R.id.action_other).performClick();
        app.follow().findViewById(R.id.menu7).performClick();
        app.settle();
        logIn().findViewById(R.id.btn_facebook).performClick();
        app.settle();
        // The last two screens must be the log-in screen followed directly by the main one, with
        // no RegisterActivity between them, when the member is already known.
        assertEquals("[LogInActivity, MainTabActivity]", app.screens.subList(app.screens.size() - 2, app.screens.size()).toString());
        assertEquals(id, GNews.getInstance().getCurrentUser().getId());
        // getTypeLogIn reads 0 after a Facebook log-in here, against 1 after the phone log-in in
        // the next test.
        assertEquals(0, GNews.getInstance().getCurrentUser().getTypeLogIn());
    }

    @Test
    public void phoneLogInOfANewMemberRegistersItAndOpensTheMainScreen() {
        Activity logIn = logIn();
        logIn.findViewById(R.id.btn_phone).performClick();
        Activity phone = app.follow();
        // Robolectric does not carry an activity's result back to its caller by itself, so the
        // phone screen's result code and intent are handed to the log-in screen by hand.
        shadowOf(logIn).receiveResult(phone.getIntent(), shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        JsonObject member = completeSocialRegistration("+66800000000");
        assertEquals("200000000000001", member.getAsJsonObject("acckit").get("id").getAsString());
        assertEquals(1, GNews.getInstance().getCurrentUser().getTypeLogIn());
    }

    @Test
    public void emailLogInKeepsTheLogInAndOpensTheMainScreen() throws Exception {
        // signIn goes through the whole e-mail log-in with these credentials.
        app.signIn("somchai@example.com", "secret1");
        assertTrue(app.current instanceof MainTabActivity);
        // Once someone is signed in, the main screen hides its log-in button.
        assertEquals(View.GONE, app.current.findViewById(R.id.btn_login).getVisibility());
        assertEquals("somchai@example.com", app.server.members().get(GNews.getInstance().getCurrentUser().getId()).get("email").getAsString());
        // The e-mail and password that GNews keeps locally must match the ones typed at sign-in.
        assertEquals("somchai@example.com", GNews.getInstance().getUserNameEmail(app.current));
        assertEquals("secret1", GNews.getInstance().getUserPW(app.current));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyEmailIsRefused() throws Exception {
        // The member exists on the server first, so only the password is wrong.
        app.addMember("somchai@example.com", "secret1");
        LogInWithEmailActivity screen = logInWithEmail();
        type(R.id.txt_email, "somchai@example.com");
        type(R.id.txt_pass, "wrong");
        screen.findViewById(R.id.btn_login).performClick();
        assertTrue(app.until(() -> "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง".equals(ShadowToast.getTextOfLatestToast())));

        // An empty e-mail is refused on the screen itself: the toast is checked right after
        // settle, with no polling.
        type(R.id.txt_email, "");
        screen.findViewById(R.id.btn_login).performClick();
        app.settle();
        assertEquals("กรุณากรอกข้อมูลให้ครบถ้วน", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current == screen && !screen.isFinishing());
        assertNull(GNews.getInstance().getUserNameEmail(screen));
    }

    @Test
    public void serverErrorsKeepTheEmailLogInForgotAndRegisterScreensOpen() throws Exception {
        app.addMember("somchai@example.com", "secret1");
        // One failure on the api/member/ path must break the log-in, forgot-password and register
        // calls alike, since all three checks below depend on it.
        app.server.fail("api/member/");
        LogInWithEmailActivity screen = logInWithEmail();
        type(R.id.txt_email, "somchai@example.com");
        type(R.id.txt_pass, "secret1");
        screen.findViewById(R.id.btn_login).performClick();
        app.settle();
        assertTrue(app.current == screen && !screen.isFinishing());
        assertNull(GNews.getInstance().getUserNameEmail(screen));

        screen.findViewById(R.id.forgot).performClick();
        Activity forgot = app.follow();
        type(R.id.txt_email, "somchai@example.com");
        forgot.findViewById(R.id.confirm).performClick();
        assertTrue(app.until(() -> "ทำรายการไม่สำเร็จ กรุณาลองใหม่".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(forgot.isFinishing());

        // The log-in screen is still open after the failed attempt, so register is tapped on it
        // directly.
        screen.findViewById(R.id.register).performClick();
        Activity register = app.follow();
        type(R.id.txt_email, "malee@example.com");
        type(R.id.txt_pass, "secret2");
        register.findViewById(R.id.accept_policy).performClick();
        register.findViewById(R.id.confirm).performClick();
        assertTrue(app.until(() -> "สมัครสมาชิกไม่สำเร็จ กรุณาลองใหม่อีกครั้ง".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(register.isFinishing());
    }

    @Test
    public void serverErrorsKeepTheFacebookLogInAndItsRegistrationOpen() {
        // With the log-in call failing, a Facebook tap must leave the log-in screen in place.
        app.server.fail("api/member/login");
        Activity logIn = logIn();
        logIn.findViewById(R.id.btn_facebook).performClick();
        app.settle();
        assertTrue(app.current == logIn && !logIn.isFinishing());

        // The log-in call now works, so the member counts as new and reaches registration, where
        // regis_social is made to fail.
        app.server.heal();
        app.server.fail("api/member/regis_social");
        logIn.findViewById(R.id.btn_facebook).performClick();
        assertTrue(app.until(() -> app.follow() instanceof RegisterActivity));
        app.current.findViewById(R.id.accept_policy).performClick();
        app.current.findViewById(R.id.confirm).performClick();
        assertTrue(app.until(() -> "สมัครสมาชิกไม่สำเร็จ กรุณาลองใหม่อีกครั้ง".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(app.current.isFinishing());
    }

    @Test
    public void emailRegistrationSignsTheNewMemberIn() {
        // follow() on the next line moves current to the registration screen, so type() reaches
        // its fields.
        logInWithEmail().findViewById(R.id.register).performClick();
        app.follow();
        type(R.id.txt_email, "malee@example.com");
        type(R.id.txt_pass, "secret2");
        app.current.findViewById(R.id.accept_policy).performClick();
        app.current.findViewById(R.id.confirm).performClick();
        app.settle();
        assertTrue(app.current instanceof MainTabActivity);
        JsonObject member = app.server.members().get(GNews.getInstance().getCurrentUser().getId());
        assertEquals("malee@example.com", member.get("email").getAsString());
        // The server keeps the password exactly as it was typed.
        assertEquals("secret2", member.get("password").getAsString());
        assertEquals("malee@example.com", GNews.getInstance().getUserNameEmail(app.current));
    }

    @Test
    public void registrationIsRefusedWithoutThePolicyOrForAnEmailAlreadyTaken() throws Exception {
        app.addMember("malee@example.com", "secret2");
        logInWithEmail().findViewById(R.id.register).performClick();
        Activity register = app.follow();
        type(R.id.txt_email, "malee@example.com");
        type(R.id.txt_pass, "other");
        // Without the policy box the refusal toast is there at once, so no waiting is needed.
        register.findViewById(R.id.confirm).performClick();
        assertEquals("กรุณายอมรับเงื่อนไขการใช้งาน", ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.accept_policy).performClick();
        register.findViewById(R.id.confirm).performClick();
        // With the policy accepted, an e-mail that addMember already used is refused by the
        // server's reply, so this check is polled.
        assertTrue(app.until(() -> "อีเมลนี้ถูกใช้งานแล้ว".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(register.isFinishing());
        assertEquals(2, app.server.members().size());
    }

    @Test
    public void forgotPasswordTellsAKnownEmailFromAnUnknownOne() throws Exception {
        app.addMember("somchai@example.com", "secret1");
        logInWithEmail().findViewById(R.id.forgot).performClick();
        ForgotPassWithEmailActivity forgot = (ForgotPassWithEmailActivity) app.follow();
        // This address was never added, so the request fails and the screen must stay open.
        type(R.id.txt_email, "nobody@example.com");
        forgot.findViewById(R.id.confirm).performClick();
        assertTrue(app.until(() -> "ทำรายการไม่สำเร็จ กรุณาลองใหม่".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(forgot.isFinishing());

        type(R.id.txt_email, "somchai@example.com");
        forgot.findViewById(R.id.confirm).performClick();
        // A known address closes the screen, and the success toast is read only after it has
        // finished.
        assertTrue(app.until(forgot::isFinishing));
        assertEquals("ระบบได้ส่งอีเมลถึงท่านแล้ว กรุณาตรวจสอบอีเมล", ShadowToast.getTextOfLatestToast());
    }
}
