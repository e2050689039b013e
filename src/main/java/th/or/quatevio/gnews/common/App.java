package th.or.quatevio.gnews.common;

import android.app.Application;

/**
 * The app's Application (named in the manifest); keeps itself for code that has no Context.
 */
public class App extends Application {
    private static App application;

    public static App getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
