/*
 * Drives the main screen's drawer entries for the QR scanner, the store update, e-services,
 * feedback and the manual under Robolectric. Each test builds a fresh AppRun, launches the app and
 * leaves tearDown to stop the run. AppRun supplies a local server whose paths can be made to fail,
 * helpers such as drawer and follow, and a polling until whose boolean result every wait asserts
 * on. The scan and feedback helpers reach the dialog or form a test needs. The other checks read
 * the intents the app hands to the application's shadow.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import th.or.quatevio.gnews.qrcode.CaptureActivityPortrait;
import th.or.quatevio.gnews.service.ServiceActivity;

/** The drawer's extras: J20 QR scan, J21 update, J22 e-services, J23 feedback, J38 user manual. */
@RunWith(RobolectricTestRunner.class)
public class DrawerExtrasTest {
    /**
     * The Robolectric application; its shadow records started activities, so tests can peek at the
     * next intent the app fires, or take it.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Each test assigns this as its first step, because tearDown stops whatever run it holds.
     */
    private AppRun app;

    @After
    public void tearDown() {
        // Stops the run the test started, so the next test begins from a new AppRun.
        app.stop();
    }

    /** Delivers a scan of text to the main screen; the result dialog it shows. */
    private AlertDialog scan(MainTabActivity main, String text) {
        // Drawer item 4 is the scanner entry, as the instanceof check on the followed activity
        // confirms.
        app.drawer(4);
        Activity scanner = app.follow();
        assertTrue(scanner instanceof CaptureActivityPortrait);
        // Clears the queued scanner intent so that a later peek in the test sees only what the
        // result dialog starts.
        shadowOf(application).clearNextStartedActivities();
        // follow moved the run on to the scanner; pointing it back at main makes later helper
        // calls act on the main screen.
        app.current = main;
        // Hands main the scanner's result as if the scanner had returned it: the request is
        // matched through the scanner's starting intent, and the data carries the text under the
        // ZXing result key.
        shadowOf(main).receiveResult(scanner.getIntent(), Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, text));
        // The newest dialog is the one this result produced; the cast holds because the app shows
        // an AndroidX AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aScannedWebAddressCanBeOpenedAndOtherTextIsOnlyShown() throws Exception {
        app = new AppRun();
        MainTabActivity main = (MainTabActivity) app.launch();
        // A text that is a web address gets a dialog whose positive button opens it.
        AlertDialog dialog = scan(main, "https://www.example.go.th/news");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start may be posted rather than immediate, so the test waits for an intent to appear
        // before taking it.
        assertTrue(app.until(() -> shadowOf(application).peekNextStartedActivity() != null));
        Intent open = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.example.go.th/news", open.getDataString());

        // The second scan reuses the same main screen; text that is not a web address leaves the
        // open button gone and only the negative button showing.
        dialog = scan(main, "G News 2024");
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals("ยกเลิก", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void updateOpensTheStorePageOfTheApp() throws Exception {
        app = new AppRun();
        app.launch();
        // Item 5 fires a market details URI naming the app's package; it is read without waiting,
        // so the start happens during the click.
        app.drawer(5);
        assertEquals("market://details?id=th.or.quatevio.gnews", shadowOf(application).getNextStartedActivity().getDataString());
    }

    @Test
    public void eServicesAreListedAndOpenTheirLink() throws Exception {
        app = new AppRun();
        app.launch();
        // Item 6 leads to the e-services screen.
        app.drawer(6);
        ServiceActivity services = (ServiceActivity) app.follow();
        RecyclerView list = services.findViewById(R.id.recycler_view);
        // Four rows come from the server's service list, and the three checked titles must be
        // among the texts on screen.
        assertTrue(app.until(() -> list.getChildCount() == 4));
        assertTrue(app.texts().containsAll(List.of("ตรวจสอบสิทธิ์สวัสดิการแห่งรัฐ", "ยื่นภาษีออนไลน์", "จองคิวทำหนังสือเดินทาง")));
        // Row 1 is the second service, so its link is service/2 under the local server's base URL.
        list.getChildAt(1).findViewById(R.id.rl_root).performClick();
        assertEquals(app.server.url() + "service/2", shadowOf(application).getNextStartedActivity().getDataString());
    }

    @Test
    public void eServicesAnsweredWithAnErrorStatusLeaveAnEmptyList() throws Exception {
        app = new AppRun();
        app.launch();
        // The service list path answers with an error status before the drawer opens the screen
        // that requests it.
        app.server.fail("gnews/service_orther/");
        app.drawer(6);
        ServiceActivity services = (ServiceActivity) app.follow();
        // settle lets pending work finish, so the zero count is checked after the error answer has
        // been handled and not merely before any load.
        app.settle();
        assertEquals(0, ((RecyclerView) services.findViewById(R.id.recycler_view)).getChildCount());
    }

    /** Opens the feedback form from the drawer and picks the title at position once the titles are loaded. */
    private FeedBackActivity feedbackForm(int title) {
        // Item 7 opens the feedback form.
        app.drawer(7);
        FeedBackActivity form = (FeedBackActivity) app.follow();
        // The title tap is retried inside the wait because the picker dialog only appears once the
        // titles have arrived; earlier taps leave no alert dialog.
        assertTrue(app.until(() -> {
            form.findViewById(R.id.title).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
        // The dialog's custom view is a ListView of titles, and getView on its adapter builds the
        // row at the given position so that its layout can be clicked to pick that title.
        ListView titles = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        titles.getAdapter().getView(title, null, titles).findViewById(R.id.layout).performClick();
        return form;
    }

    /**
     * Sets all four fields and then presses send, so each call is one complete submission attempt.
     */
    private void fill(Activity form, String name, String phone, String email, String detail) {
        ((TextView) form.findViewById(R.id.name)).setText(name);
        ((TextView) form.findViewById(R.id.phone)).setText(phone);
        ((TextView) form.findViewById(R.id.email)).setText(email);
        ((TextView) form.findViewById(R.id.detail)).setText(detail);
        form.findViewById(R.id.send).performClick();
    }

    @Test
    public void feedbackIsSentWithItsTitleAndKept() throws Exception {
        app = new AppRun();
        app.launch();
        // Position 1 in the loaded title list is the title expected in the field below.
        FeedBackActivity form = feedbackForm(1);
        assertEquals("เสนอแนะข่าวสาร", ((TextView) form.findViewById(R.id.title)).getText().toString());
        fill(form, "สมชาย ใจดี", "0812345678", "somchai@example.com", "อยากให้มีข่าวท้องถิ่นมากขึ้น");
        // A successful send finishes the form, and this is what the wait detects.
        assertTrue(app.until(() -> form.isFinishing()));
        assertEquals("ขอบคุณสำหรับข้อเสนอแนะ", ShadowToast.getTextOfLatestToast());
        // The server records each accepted submission as one map of fields; id 2 is what it stores
        // for the title picked at position 1.
        assertEquals(List.of(Map.of("fullname", "สมชาย ใจดี", "tel", "0812345678", "email", "somchai@example.com",
                "title", "เสนอแนะข่าวสาร", "desc", "อยากให้มีข่าวท้องถิ่นมากขึ้น", "id", "2")), app.server.feedback());
    }

    @Test
    public void feedbackWithAMissingFieldOrAMalformedEmailIsRefusedBeforeAnyCall() throws Exception {
        app = new AppRun();
        app.launch();
        FeedBackActivity form = feedbackForm(0);
        // An empty phone number triggers the fill-all-fields toast.
        fill(form, "สมชาย ใจดี", "", "somchai@example.com", "ใช้งานไม่ได้");
        assertEquals("กรุณากรอกข้อมูลให้ครบถ้วน", ShadowToast.getTextOfLatestToast());
        // An email address without a dot after the at sign triggers the email-format toast.
        fill(form, "สมชาย ใจดี", "0812345678", "somchai@example", "ใช้งานไม่ได้");
        assertEquals("รูปแบบอีเมลไม่ถูกต้อง", ShadowToast.getTextOfLatestToast());
        // settle gives any call the refused sends might have started time to reach the server
        // before the test checks that nothing was recorded.
        app.settle();
        assertTrue(app.server.feedback().isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theManualIsDownloadedFromTheServerOpenedInAPdfViewerAndOpenedAgainLater() throws Exception {
        app = new AppRun();
        MainTabActivity main = (MainTabActivity) app.launch();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ArrayList<View> entry = new ArrayList<>();
        // findViewsWithText appends every view whose text contains the label; the first match is
        // the manual entry.
        main.getWindow().getDecorView().findViewsWithText(entry, "คู่มือการใช้งาน", View.FIND_VIEWS_WITH_TEXT);
        entry.get(0).performClick();
        // The download runs before the viewer is started, so the test waits for the intent.
        assertTrue(app.until(() -> shadowOf(application).peekNextStartedActivity() != null));
        Intent viewer = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        File pdf = new File(viewer.getData().getPath());
        // The file is saved in the app's external cache under a Gnews folder.
        assertEquals(new File(main.getExternalCacheDir(), "Gnews/Manual_G_News_Application.pdf"), pdf);
        // Reading as ISO-8859-1 maps each byte to one char, and (?s) lets dot cross newlines, so
        // the regex checks for a PDF header and for the file name in the body as the local server
        // serves it.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").matches("(?s)%PDF.*Manual_G_News_Application\\.pdf.*"));

        // Its "open" link shows the downloaded file again.
        main.getWindow().getDecorView().findViewsWithText(entry, "เปิด", View.FIND_VIEWS_WITH_TEXT);
        // The same list is appended to, so the open link's matches follow the manual entry, and
        // the last match is taken.
        entry.get(entry.size() - 1).performClick();
        // Opening again starts a viewer at once on the same file URI.
        assertEquals(viewer.getData(), shadowOf(application).getNextStartedActivity().getData());

        // On a phone without a PDF viewer, the download says so.
        shadowOf(application).checkActivities(true);
        // entry.get(0) is still the manual entry, so this repeats the download path.
        entry.get(0).performClick();
        assertTrue(app.until(() -> "No Application available to view PDF".equals(ShadowToast.getTextOfLatestToast())));
    }
}
