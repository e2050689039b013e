package th.or.quatevio.gnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.accountkit.AccountKit;
import com.facebook.login.LoginManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        // Retrofit and OkHttp then deliver callbacks on the main looper, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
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
        shadowOf(Looper.getMainLooper()).idle();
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

    public void stop() {
        server.stop();
    }
}
