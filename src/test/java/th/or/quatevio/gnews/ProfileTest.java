/*
 * Drives the profile screen of a signed-in member under Robolectric and checks what reaches the
 * fake server behind app.server and what the app keeps on the device. Every test starts from
 * setUp, which launches the app, signs in and opens the profile from the main screen, so edit
 * already holds a settled screen; tearDown stops the run. The first test saves typed fields,
 * picked list rows and a picture, then saves again without a picture. The second makes the list,
 * save and password requests answer with an error status. The third checks that a password change
 * needs the right old password.
 */
package th.or.quatevio.gnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.member.EditProfileActivity;

/** J33, J34: edit the profile, change the password (signed-in members, from the drawer's profile). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The running app that every helper shares; its current screen, fake server and visible texts
     * are read after each step.
     */
    private AppRun app;
    /**
     * The profile screen under test; it is reassigned whenever the screen is reopened, so pick and
     * the clicks always act on the latest instance.
     */
    private EditProfileActivity edit;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        app.launch();
        // Signing in comes before opening the profile, because the profile and member() both
        // depend on a current user known to the server.
        app.signIn("somchai@example.com", "secret1");
        edit = openProfile();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Clicks the profile entry on whichever screen is current, takes the screen that click
     * started, and settles so its loaded lists and fields are in place before a test types into
     * them.
     */
    private EditProfileActivity openProfile() {
        app.current.findViewById(R.id.profile).performClick();
        EditProfileActivity screen = (EditProfileActivity) app.follow();
        app.settle();
        return screen;
    }

    /**
     * Sets the text directly, with no key events; form is the root searched for the field, which
     * is either a screen's decor view or a dialog's.
     */
    private static void type(View form, int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
    }

    /** Opens a row's list dialog and picks the item at position. */
    private void pick(int row, int position) {
        edit.findViewById(row).performClick();
        // The list dialog that the row's click opened is the latest dialog, so this must run right
        // after the click.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so the adapter builds one for the position; the
        // position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Looks up the signed-in member's record on the fake server by the current user's id, read
     * again on each call so assertions see the latest save.
     */
    private JsonObject member() {
        return app.server.members().get(GNews.getInstance().getCurrentUser().getId());
    }

    @Test
    public void editedProfileIsKeptWithItsPictureAndShownInTheDrawer() throws Exception {
        // The file starts with the PNG signature bytes; the bytes after them only need to come
        // back from the server unchanged.
        File picture = File.createTempFile("avatar", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        edit.findViewById(R.id.user_cover).performClick();
        // The picture tap must start a content picker for a result; receiveResult then hands the
        // file's URI back as if it had been chosen.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        type(edit.getWindow().getDecorView(), R.id.display_name, "สมชาย ใจดี");
        type(edit.getWindow().getDecorView(), R.id.phone, "0812345678");
        // Position 1 is the second row of each list, and the server then holds "2" for both the
        // province and ministry_id, so in this data the second row has id 2.
        pick(R.id.rl_province, 1);
        pick(R.id.rl_ministry, 1);
        edit.findViewById(R.id.save).performClick();
        app.settle();
        // A successful save leaves the profile and lands on the main screen, whose drawer shows
        // the new display name.
        assertTrue(app.current instanceof MainTabActivity);
        assertEquals("สมชาย ใจดี", ((TextView) app.current.findViewById(R.id.display_name)).getText().toString());
        JsonObject member = member();
        assertEquals("0812345678", member.get("phone").getAsString());
        assertEquals("2", member.get("province").getAsString());
        assertEquals("2", member.get("ministry_id").getAsString());
        // The avatar the server stored for this member must be byte for byte the picked file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), app.server.avatar(member.get("member_id").getAsString()));

        // The profile shows the kept values; a save without a picture keeps the one sent before.
        edit = openProfile();
        // The reopened profile fills in the saved email, name and phone, and shows the names of
        // the province and ministry picked above.
        assertTrue(app.texts().containsAll(Arrays.asList("somchai@example.com", "สมชาย ใจดี", "0812345678", "เชียงใหม่", "กระทรวงสาธารณสุข")));
        type(edit.getWindow().getDecorView(), R.id.phone, "0899999999");
        edit.findViewById(R.id.save).performClick();
        app.settle();
        // Only the phone was retyped; the province stays as saved before, and the avatar stays the
        // first picture even though no picture was sent this time.
        assertEquals("0899999999", member().get("phone").getAsString());
        assertEquals("2", member().get("province").getAsString());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), app.server.avatar(member().get("member_id").getAsString()));
    }

    @Test
    public void serverErrorsLeaveTheProfileScreenOpenAndItsFailureShown() {
        // Reopened as the app opens it, while one of the lists it loads answers with an error status.
        app.server.fail("gnews/ministry/");
        // Reopening with the screen's own intent makes its list loads run again, this time against
        // the failing ministry path.
        edit = (EditProfileActivity) app.open(edit.getIntent());
        app.settle();
        edit.findViewById(R.id.rl_ministry).performClick();
        // The failed ministry load still lets its dialog open, only with no rows.
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        app.server.fail("gnews/province/");
        edit = (EditProfileActivity) app.open(edit.getIntent());
        app.settle();

        // Every request under this path now fails, so the save request gets an error status.
        app.server.fail("api/member/");
        edit.findViewById(R.id.save).performClick();
        // app.until keeps checking until the failure toast appears.
        assertTrue(app.until(() -> "ทำรายการไม่สำเร็จ กรุณาลองใหม่".equals(ShadowToast.getTextOfLatestToast())));
        // After a failed save the profile stays open, and the latest dialog opened during the save
        // has been dismissed.
        assertTrue(app.current == edit && !edit.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clears the toast, so the next wait cannot pass on the save failure's toast.
        ShadowToast.reset();
        edit.findViewById(R.id.change_pass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        type(form, R.id.old_pass, "secret1");
        type(form, R.id.new_pass, "secret9");
        type(form, R.id.confirm_new_pass, "secret9");
        dialog.findViewById(R.id.button).performClick();
        // The password request also falls under the failing path, so the same failure toast
        // appears while the dialog stays open.
        assertTrue(app.until(() -> "ทำรายการไม่สำเร็จ กรุณาลองใหม่".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());
        // The password kept on the device stays the one used to sign in.
        assertEquals("secret1", GNews.getInstance().getUserPW(edit));
    }

    @Test
    public void changedPasswordIsCheckedAndKeptForTheNextLogIn() {
        edit.findViewById(R.id.change_pass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        // The old password is wrong while the two new ones match, so the server refuses the
        // change.
        type(form, R.id.old_pass, "wrong");
        type(form, R.id.new_pass, "secret9");
        type(form, R.id.confirm_new_pass, "secret9");
        dialog.findViewById(R.id.button).performClick();
        assertTrue(app.until(() -> "ทำรายการไม่สำเร็จ กรุณาลองใหม่".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());
        // The refused change leaves the server's password as it was.
        assertEquals("secret1", member().get("password").getAsString());

        // Only the old password is retyped; the new ones are still filled in the dialog, which
        // stayed open.
        type(form, R.id.old_pass, "secret1");
        dialog.findViewById(R.id.button).performClick();
        assertTrue(app.until(() -> "เปลี่ยนรหัสผ่านเรียบร้อยแล้ว".equals(ShadowToast.getTextOfLatestToast())));
        // A successful change closes the dialog, and the new password is stored both on the server
        // and on the device for the next log in.
        assertFalse(dialog.isShowing());
        assertEquals("secret9", member().get("password").getAsString());
        assertEquals("secret9", GNews.getInstance().getUserPW(edit));
    }
}
