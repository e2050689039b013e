package th.or.quatevio.gnews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn test -Dtest=AppStart` runs the app from its launcher against the API stand-in,
 * prints the screens it passed and the texts of the one where it settles, and writes a picture
 * of that screen to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun app = new AppRun();
        app.launch();
        System.out.println("Screens: " + String.join(" -> ", app.screens));
        System.out.println("Shown on " + app.current.getClass().getSimpleName() + ":");
        for (String text : app.texts()) System.out.println("  " + text);
        View screen = app.current.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/app-start.png");
        app.stop();
    }
}
