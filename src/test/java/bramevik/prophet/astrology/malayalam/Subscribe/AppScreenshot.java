/*
 * Loads the activity named by the `activity` system property, or MainMenu by default, from this
 * test's own package. It drives that activity through its lifecycle and runs pending main-looper
 * work. It then draws the window's decor view into a bitmap of the view's laid-out size and writes
 * it as a PNG.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (its host here) and saves a PNG of the screen:
 * mvn -B test -Dtest=AppScreenshot [-Dactivity=Ephemeris2] ; the picture is target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreenshot {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "MainMenu");
        // The name is joined to this package, so it must be a simple class name. asSubclass throws
        // ClassCastException when the class is not an Activity.
        Class<? extends Activity> cls = Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        // Runs posted work so the drawing reflects the settled screen.
        shadowOf(activity.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having laid the
        // view out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png of " + name);
    }
}
