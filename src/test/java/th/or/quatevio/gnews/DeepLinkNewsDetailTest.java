package th.or.quatevio.gnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import th.or.quatevio.gnews.common.GNews;

/** J27: open a news item's link. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkNewsDetailTest {
    private AppRun app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the link as the system does: in the activity whose intent filter takes it. */
    private DeepLinkNewsDetailActivity open(String id) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.server.url() + "article/" + id));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        DeepLinkNewsDetailActivity detail = (DeepLinkNewsDetailActivity) app.open(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        assertTrue(app.until(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        return detail;
    }

    @Test
    public void aLinkStartsOrRestoresTheSessionShowsTheNewsAndBackGoesToTheMainScreen() throws Exception {
        app = new AppRun();
        DeepLinkNewsDetailActivity detail = open("3");
        assertTrue(app.texts().containsAll(List.of("โฆษกรัฐบาลแถลงผลการดำเนินงานรอบ 6 เดือน", "กรมประชาสัมพันธ์", "2024-05-24 11:00", "นายสมชาย ใจดี")));
        // A fresh install registers an anonymous member.
        assertEquals(1, app.server.members().size());
        String member = app.server.members().keySet().iterator().next();
        assertEquals(member, GNews.getInstance().getCurrentUser().getId());

        detail.onBackPressed();
        app.settle();
        assertTrue(app.current instanceof MainTabActivity);

        // Once the app has been closed, the next link logs that member in again.
        GNews.getInstance().setCurrentUser(null);
        open("1");
        assertTrue(app.texts().contains("นายกรัฐมนตรีเป็นประธานการประชุมคณะรัฐมนตรีสัญจร"));
        assertTrue(app.until(() -> GNews.getInstance().getCurrentUser() != null));
        assertEquals(member, GNews.getInstance().getCurrentUser().getId());
        assertEquals(1, app.server.members().size());
    }

    @Test
    public void aRejectedAnonymousLogInKeepsTheSavedMemberAndServerErrorsLeaveTheLinkUsable() throws Exception {
        app = new AppRun();
        app.launch();
        String member = GNews.getInstance().getCurrentUser().getId();
        // The app is opened again by a link, on a server that no longer knows its anonymous member
        // and answers the article and the tab status with an error.
        app.stop();
        app = new AppRun();
        app.server.fail("gnews/feed/select_by_id");
        app.server.fail("gnews/system/setting_tab_ceremony");
        DeepLinkNewsDetailActivity detail = open("1");
        assertTrue(app.until(() -> GNews.getInstance().getCurrentUser() != null));
        assertEquals(member, GNews.getInstance().getCurrentUser().getId());
        detail.onBackPressed();
        app.settle();
        assertTrue(app.current instanceof MainTabActivity);

        // The rejected name was dropped, so the next link registers a new one; that fails too.
        GNews.getInstance().setCurrentUser(null);
        app.server.fail("api/member/regis_system");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.server.url() + "article/1"));
        app.open(link.setClass(RuntimeEnvironment.getApplication(), DeepLinkNewsDetailActivity.class));
        app.settle();
        assertTrue(app.current instanceof DeepLinkNewsDetailActivity);
        assertNull(GNews.getInstance().getCurrentUser());
    }

    @Test
    public void aFacebookLogInAnsweredWithAnErrorFallsBackToAnonymous() throws Exception {
        app = new AppRun();
        app.launch();
        app.signInWithFacebook();
        // The app is opened again by a link while the server answers log-ins with an error.
        GNews.getInstance().setCurrentUser(null);
        app.server.fail("api/member/login");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.server.url() + "article/1"));
        app.open(link.setClass(RuntimeEnvironment.getApplication(), DeepLinkNewsDetailActivity.class));
        assertTrue(app.until(() -> AccessToken.getCurrentAccessToken() == null));
        app.settle();
        assertTrue(app.current instanceof DeepLinkNewsDetailActivity);
    }

    @Test
    public void anInlineImageThatArrivesBeforeTheFirstLayoutIsShownAtTheBodysWidth() throws Exception {
        app = new AppRun();
        app.launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.server.url() + "article/1"));
        // A member is signed in, so the article loads at once; the screen is not yet shown, so its
        // inline image has time to arrive before the body's first layout.
        ActivityController<DeepLinkNewsDetailActivity> screen = Robolectric.buildActivity(DeepLinkNewsDetailActivity.class, link).create();
        TextView body = screen.get().findViewById(R.id.detail);
        assertTrue(app.until(() -> body.getText().length() > 0));
        app.settle();
        screen.start().resume().visible();
        ImageSpan image = ((Spanned) body.getText()).getSpans(0, body.getText().length(), ImageSpan.class)[0];
        assertTrue(app.until(() -> image.getDrawable().getBounds().height() > 0));
        // The stand-in's images are 160x90.
        assertEquals(body.getWidth(), image.getDrawable().getBounds().width());
        assertEquals(body.getWidth() * 90 / 160, image.getDrawable().getBounds().height());
    }
}
