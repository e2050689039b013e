package th.or.quatevio.gnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.accountkit.AccountKit;
import com.facebook.login.LoginManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import th.or.quatevio.gnews.api.ApiServer;
import th.or.quatevio.gnews.common.GNews;

/**
 * Runs the app as the system would under Robolectric: the API stand-in behind it, the launcher
 * activity first, then each activity that the app starts, built with the intent the app gave.
 */
public class AppRun {
    public final ApiServer server;
    public final List<String> screens = new ArrayList<>();
    public Activity current;

    public AppRun() throws Exception {
        // Each run starts as a new install: nobody signed in, no session kept in memory.
        Field instance = GNews.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LoginManager.getInstance().logOut();
        AccountKit.logOut();
        server = ApiServer.start();
    }

    /** Starts the launcher activity and follows the app until it has started no activity for a while. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        settle();
        return current;
    }

    /** Builds the activity that the intent names, as the system does when an activity is started. */
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, intent).setup().get();
            screens.add(cls.getSimpleName());
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity that the app started last, built; null when it started none. */
    public Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : open(next);
    }

    /** Lets the main looper and the network run, following started activities, until none is started for 2 s. */
    public void settle() {
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() - quiet < 2000) {
            idle();
            if (follow() != null) quiet = System.currentTimeMillis();
        }
    }

    /** Lets the main looper and the network run until the condition holds (at most 10 s). */
    public boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    private static void idle() {
        // The app's clock runs with the test's: a message posted with a delay comes when it is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts of the shown text views of the current screen, top to bottom. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Opens the main screen's drawer and taps an item of its menu (its position in SideBarListAdapter). */
    public void drawer(int item) {
        ((DrawerLayout) current.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ListView menu = current.findViewById(R.id.listView);
        menu.getAdapter().getView(item, null, menu).findViewById(R.id.menu_layout).performClick();
    }

    /** Registers a member with the API stand-in by e-mail, as the member would have done on another phone. */
    public void addMember(String email, String password) throws IOException {
        String json = "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}";
        Request request = new Request.Builder().url(server.url() + "api/member/regis_system")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    /** From the main screen, adds that member and logs it in through the log-in and e-mail screens. */
    public Activity signIn(String email, String password) throws IOException {
        addMember(email, password);
        current.findViewById(R.id.btn_login).performClick();
        follow().findViewById(R.id.btn_email).performClick();
        ((TextView) follow().findViewById(R.id.txt_email)).setText(email);
        ((TextView) current.findViewById(R.id.txt_pass)).setText(password);
        current.findViewById(R.id.btn_login).performClick();
        settle();
        return current;
    }

    /** From the main screen, logs in with the Facebook stand-in's account, which registers it on the way. */
    public Activity signInWithFacebook() {
        current.findViewById(R.id.btn_login).performClick();
        follow().findViewById(R.id.btn_facebook).performClick();
        settle();
        ((CheckBox) current.findViewById(R.id.accept_policy)).setChecked(true);
        current.findViewById(R.id.confirm).performClick();
        settle();
        return current;
    }

    public void stop() {
        server.stop();
    }
}
