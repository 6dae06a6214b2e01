/*
 * Runs the app under Robolectric with native graphics. It grants camera and storage permissions
 * and starts the launcher activity. It then advances the main looper five seconds so a delayed
 * start can fire, and starts whichever activity the splash requested. Finally it draws that
 * activity's decor view into a bitmap, writes target/<SimpleName>.png, and prints the class name
 * and file path.
 */
package jersey.jerseypic.jerseyphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host here (README: mvn -q test -Dtest=LaunchApp): the manifest's launcher
 * activity with camera and storage granted, past the splash's delay, to the screen it opens, of
 * which it writes a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        // Runs main-looper tasks posted within the next five seconds. A splash delay longer than
        // that would leave no started activity to read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Robolectric only records the intent the splash started, so the test builds that activity
        // itself.
        Activity screen = start(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper();

        View decor = screen.getWindow().getDecorView();
        // The decor has a size only after setup() has laid it out. A zero width or height would
        // make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File("target/" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Loads the intent's component class by name and runs it through setup(), from creation to
        // visible and resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
