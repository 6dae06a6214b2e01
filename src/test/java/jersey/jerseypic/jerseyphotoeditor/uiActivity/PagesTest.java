/*
 * Robolectric tests of home's side screens and buttons and of the ad pacing, some of them opening
 * a screen through CropFlowTest.open and checking that back starts home and finishes the screen.
 * Ad pacing is kept in the "counterStat" shared preferences, counter12 for leaving Privacy and
 * counter5 for gallery picks, which persist across the activity instances built within one test.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import jersey.jerseypic.jerseyphotoeditor.Photos;
import jersey.jerseypic.jerseyphotoeditor.R;
import jersey.jerseypic.jerseyphotoeditor.utils.EditorState;

/** The home screen's other buttons: Privacy, More apps, Rate and Share, the ad pacing and banners. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void privacyShowsThePolicyFromTheAssetsAndBackGoesHome() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.privacy).performClick();
        PrivacyActivity privacy = CropFlowTest.open(PrivacyActivity.class, shadowOf(home).getNextStartedActivity());

        String url = shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/html/privacypolicy.html", url);
        // The asset is also opened directly, so a missing or wrong policy page fails even though
        // the web view only records the url; the start-of-input delimiter reads the whole stream
        // as one token.
        try (InputStream page = privacy.getAssets().open("html/privacypolicy.html")) {
            assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("Privacy Policy"));
        }
        assertBackGoesHome(privacy);
    }

    @Test
    public void moreAppsListsTheAppsAndATapOpensThatAppsStorePage() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.more).performClick();
        MoreAppsActivity more = CropFlowTest.open(MoreAppsActivity.class, shadowOf(home).getNextStartedActivity());

        FrameLayout container = more.findViewById(R.id.fragment_container);
        // The list is the fragment container's first child, with one row per entry of
        // more_apps_ids.
        ListView apps = (ListView) container.getChildAt(0);
        String[] ids = more.getResources().getStringArray(R.array.more_apps_ids);
        assertEquals(ids.length, apps.getAdapter().getCount());
        // Tapping position 1, the second row, must open the store page for ids[1] through a
        // market: uri.
        apps.performItemClick(null, 1, 1);
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + ids[1]), store.getData());
        assertBackGoesHome(more);
    }

    @Test
    public void rateOpensTheStorePageAndShareOffersTheAppsLink() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate points the store at the app's own package.
        assertEquals(Uri.parse("market://details?id=jersey.jerseypic.jerseyphotoeditor"), rate.getData());

        home.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a text/plain send intent in a chooser; its text ends with the app's web
        // store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=jersey.jerseypic.jerseyphotoeditor"));
    }

    @Test
    public void everyThirdBackFromPrivacyShowsAdsAndResetsItsCounter() {
        // The counter persists between the three separate Privacy instances: visits 1 and 2 store
        // 1 and 2 with no toast, and visit 3 shows ads and writes 0 back.
        for (int visit = 1; visit <= 3; visit++) {
            ShadowToast.reset();
            PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
            privacy.onBackPressed();
            // Idling a second lets work posted by the back press run before the counter and toast
            // are read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The default of -1 tells a counter never written apart from one reset to 0.
            int stored = privacy.getSharedPreferences("counterStat", 0).getInt("counter12", -1);
            if (visit < 3) {
                assertEquals(visit, stored);
                assertNull(ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(0, stored);
                assertEquals("Showing Ads...", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void withoutAnAppStoreRateAndAMoreAppsTapLeaveTheScreenOpen() {
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent no
        // installed activity handles, as with the market: links here; the test needs each tap to
        // return without throwing and leave its screen open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.rate).performClick();
        assertFalse(home.isFinishing());

        MoreAppsActivity more = CropFlowTest.open(MoreAppsActivity.class, new Intent(home, MoreAppsActivity.class));
        ((ListView) ((FrameLayout) more.findViewById(R.id.fragment_container)).getChildAt(0))
                .performItemClick(null, 0, 0);
        assertFalse(more.isFinishing());
    }

    @Test
    public void everyThirdGalleryPickShowsAdsWhileHomeStaysOpen() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        for (int pick = 1; pick <= 3; pick++) {
            ShadowToast.reset();
            home.findViewById(R.id.gallery).performClick();
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + pick)));
            shadowOf(home).clearNextStartedActivities();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // counter5 reads 1 and 2 after the first two picks and 0 after the third, which is
            // also the only pick that toasts.
            assertEquals(pick < 3 ? pick : 0, home.getSharedPreferences("counterStat", 0).getInt("counter5", -1));
            assertEquals(pick < 3 ? null : "Showing Ads...", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScreenResumedAgainHoldsOneBannerOfEachNetwork() throws Exception {
        File photo = Photos.jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg"),
                40, 30, Color.RED, Color.BLUE);
        // Both crop screens are given a readable photo so they stay open instead of finishing
        // before their banners can be counted.
        EditorState.galleryUri = Uri.fromFile(photo);
        EditorState.galleryUri2 = Uri.fromFile(photo);
        for (Class<? extends Activity> screen : Arrays.asList(HomeActivity.class, CropImageActivity.class,
                CropImageActivity2.class, CreationActivity.class, MoreAppsActivity.class, PrivacyActivity.class)) {
            // Pausing and resuming after setup runs onResume a second time; each screen must still
            // hold exactly one child in R.id.last and in banner_container.
            Activity activity = Robolectric.buildActivity(screen).setup().pause().resume().get();
            assertEquals(screen.getName(), 1, ((ViewGroup) activity.findViewById(R.id.last)).getChildCount());
            assertEquals(screen.getName(), 1,
                    ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
        }
    }

    private static void assertBackGoesHome(Activity activity) {
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
