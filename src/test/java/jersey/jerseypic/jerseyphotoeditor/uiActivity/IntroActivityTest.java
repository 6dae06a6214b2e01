/*
 * Robolectric tests of the splash screen's two paths: with the camera and storage permissions
 * already granted it opens home once its delay passes, and without them it requests them, stays on
 * a denial and opens home once all are granted.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Order matters: the request must list these three permissions in this order for
     * assertArrayEquals to pass.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void withThePermissionsTheSplashOpensHomeAfterItsDelay() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);

        // Nothing may start within 3 seconds, but home must be started by 5, so the splash delay
        // lies in between.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(intro).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertOpensHome(intro);
        // With every permission already granted, no request is made.
        assertNull(shadowOf(intro).getLastRequestedPermission());
    }

    @Test
    public void withoutThemItAsksAndADenialStaysWhileAGrantOpensHome() {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Consumed so the later null check sees only activities the splash starts itself.
        shadowOf(intro).getNextStartedActivity(); // the system's permission dialog

        intro.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // Even five seconds later a denied splash starts nothing and stays open.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());

        // No looper idling follows this grant, so home must be started straight away rather than
        // after the splash delay.
        intro.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertOpensHome(intro);
    }

    private static void assertOpensHome(IntroActivity intro) {
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
