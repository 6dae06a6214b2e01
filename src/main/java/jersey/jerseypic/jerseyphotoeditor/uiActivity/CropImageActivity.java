/*
 * Lets the user crop an image and then passes the crop on to the next screen or back to the
 * caller, with ads around it. onCreate loads the source bitmap, makes it mutable, scales it to the
 * screen width and gives it to the CropImageView set up in initViews. Done stores the cropped
 * bitmap and either opens JerseyActivity (when started with isFromMain) or returns RESULT_OK; back
 * goes to HomeActivity or simply finishes. Two persisted counters decide on which exit an
 * interstitial is tried, and each onResume rebuilds the banners and interstitial requests through
 * loadAds.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import jersey.jerseypic.jerseyphotoeditor.R;
import jersey.jerseypic.jerseyphotoeditor.utils.AdConfig;
import jersey.jerseypic.jerseyphotoeditor.utils.BitmapUtils;
import jersey.jerseypic.jerseyphotoeditor.utils.EditorState;

/**
 * Crop screen. The source is EditorState.galleryUri if it is set, otherwise temp.jpg. The crop
 * result goes back through EditorState. Interstitials are paced by counters stored in the
 * "counterStat" preferences.
 */
public class CropImageActivity extends Activity implements AdListener, InterstitialAdListener {

    CropImageView cropView;
    ImageView doneButton;
    ImageView backButton;
    Uri imageUri;
    Bitmap bitmap;
    int screenWidth;
    int screenHeight;
    LinearLayout bannerContainer;
    LinearLayout lastContainer;
    private File tempFile;
    private AdView fbBanner;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private InterstitialAd fbInterstitial;
    com.google.android.gms.ads.AdView adMobBanner;

    /**
     * Read from the isFromMain extra. Only when it is true do exits count toward ads and move on
     * to HomeActivity or JerseyActivity.
     */
    Boolean fromMain = false;
    /**
     * counter6 counts back presses and counter7 counts Done presses. The saved values are read
     * once in onCreate and decide whether the current exit shows an ad; the Value fields hold what
     * gets written back.
     */
    int counter6Value;
    int savedCounter6;
    int counter7Value;
    int savedCounter7;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;

    @Override
    protected void onResume() {
        super.onResume();

        lastContainer.removeAllViews();
        bannerContainer.removeAllViews();

        if (adMobBanner != null) {
            adMobBanner.destroy();
            adMobBanner = null;
        }
        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }

        loadAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set here rather than in onResume, and cleared only in onDestroy, so the screen stays on
        // for this activity's whole life.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lay_crop_image);
        // Has to follow setContentView because it looks up views. It also runs before the screen
        // size below is read, which is why it sets the aspect ratio after a delay.
        initViews();
        lastContainer = (LinearLayout) findViewById(R.id.last);
        bannerContainer = (LinearLayout)findViewById(R.id.banner_container);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = getSharedPreferences("counterStat", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        savedCounter6 = prefs.getInt("counter6", 0);
        savedCounter7 = prefs.getInt("counter7", 0);

        DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        fromMain = getIntent().getBooleanExtra("isFromMain", false);

        // A gallery Uri takes priority; without one, the image comes from temp.jpg.
        if (EditorState.galleryUri != null)
        {
            imageUri = EditorState.galleryUri;
            try {
                // The screen height is passed to the loader together with the Uri.
                bitmap = BitmapUtils.loadBitmap(getApplicationContext(), imageUri, screenHeight);

                // copy(ARGB_8888, true) returns a new mutable bitmap at 4 bytes per pixel,
                // whatever format the decoder produced.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not load the image", Toast.LENGTH_SHORT).show();
                // Android requires super.onCreate to run before onCreate returns, so the failure
                // path calls it itself before finishing.
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        } else {

            // The storage state decides the location: the external storage root when it is
            // mounted, otherwise the app's internal files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            } else {
                tempFile = new File(getFilesDir(), "temp.jpg");
            }

            bitmap = BitmapUtils.decodeFile(tempFile, screenHeight, screenWidth);
            // fixOrientation gets the file as well as the decoded bitmap, so the orientation comes
            // from the file itself.
            bitmap = BitmapUtils.fixOrientation(tempFile, bitmap);

            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        }
        // Fits the image to the screen width before the crop view receives it; see scaleBitmap for
        // the portrait case.
        bitmap = scaleBitmap(bitmap, screenWidth);
        cropView.setImageBitmap(bitmap);
        super.onCreate(savedInstanceState);
    }

    /**
     * A landscape bitmap keeps wantedWidth and gets a proportional height: 2000x1000 with
     * wantedWidth 1080 gives 1080x540. Otherwise wantedWidth becomes the height and the width
     * shrinks by the ratio: 1000x2000 gives 540x1080, and a 1000x1000 square gives 1080x1080.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        int bmpOriginalWidth = bitmap.getWidth();
        int bmpOriginalHeight = bitmap.getHeight();
        float originalWidthToHeightRatio = (float) bmpOriginalWidth / bmpOriginalHeight;
        int wantedHeight;
        if (originalWidthToHeightRatio > 1.0F) {
            wantedHeight = (int) (wantedWidth / originalWidthToHeightRatio);
        } else {
            int aux = wantedWidth;
            wantedWidth = (int) (wantedWidth * originalWidthToHeightRatio);
            wantedHeight = aux;
        }

        return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
    }

    @Override
    public void onBackPressed() {

        // Each back press in this flow adds one to the stored counter6. An ad is tried only if the
        // value read in onCreate was 2. Visits starting at 0 and 1 store 1 and 2; the third stores
        // 3 and is then reset to 0, so every third back press shows an interstitial.
        if (fromMain) {
            counter6Value = prefs.getInt("counter6", 0);
            counter6Value++;
            prefsEditor.putInt("counter6", counter6Value).commit();

            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP brings an existing HomeActivity in the task forward and finishes the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            if (savedCounter6 == 2) {
                Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                // Runs on the main looper one second later, after finish has been called below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitial();
                    }
                }, 1000);
                counter6Value = 0;
                prefsEditor.putInt("counter6", counter6Value).commit();
            }
            finish();
        } else {
            // With no setResult call, the caller receives Activity's default RESULT_CANCELED.
            finish();
        }
    }

    void initViews() {

        cropView = (CropImageView) findViewById(R.id.cropImageView);
        cropView.setFixedAspectRatio(false);

        // screenWidth and screenHeight are still zero when initViews runs. The runnable reads them
        // 500 ms later, after onCreate has filled them in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cropView.setAspectRatio(screenWidth, screenHeight);
            }
        }, 500);

        doneButton = (ImageView) findViewById(R.id.btnDone);
        backButton = (ImageView) findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is stored before either branch, so JerseyActivity and a result-waiting
                // caller both find it in EditorState.
                EditorState.setCroppedBitmap(cropView.getCroppedImage());

                if (fromMain) {
                    // Counts Done presses the same way onBackPressed counts back presses: the
                    // value read in onCreate decides, and an ad is tried on every third press.
                    counter7Value = prefs.getInt("counter7", 0);
                    counter7Value = counter7Value + 1;
                    prefsEditor.putInt("counter7", counter7Value).commit();

                    // Clearing the Uri means the next time this screen opens it falls back to
                    // temp.jpg, unless galleryUri is set again.
                    EditorState.galleryUri = null;
                    Intent intent = new Intent(CropImageActivity.this, JerseyActivity.class);
                    intent.putExtra("isFromMain", true);
                    startActivity(intent);

                    if (savedCounter7 == 2) {
                        Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showInterstitial();
                            }
                        }, 1000);
                        counter7Value = 0;
                        prefsEditor.putInt("counter7", counter7Value).commit();
                    }
                    finish();
                } else {
                    // The result intent carries no extras; only RESULT_OK tells the caller that a
                    // crop was stored.
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        });
    }


    /**
     * Uses the same ad set-up as the grid screen: an AdMob banner in lastContainer, a Facebook
     * banner in bannerContainer, and interstitial requests to all three networks.
     */
    private void loadAds() {
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        // onResume removes this banner and fbBanner from their containers and destroys them before
        // calling here again.
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.g);
        adMobBanner.setAdUnitId(AdConfig.adMobBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        lastContainer.addView(adMobBanner);
        adMobBanner.loadAd(adRequest);

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.adMobInterstitialId);

        // A newly built interstitial is neither loading nor loaded, so a request is sent on every
        // call.
        if (!adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
            AdRequest adRequestInterstitial = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequestInterstitial);
        }

        // Destroys the previous Facebook interstitial before replacing it. This activity also
        // listens to the Facebook banner.
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
        fbInterstitial = new InterstitialAd(this, AdConfig.facebookInterstitialId);
        fbInterstitial.setAdListener(this);
        fbInterstitial.loadAd(EnumSet.of(CacheFlag.VIDEO));

        fbBanner = new AdView(this, AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(fbBanner);
        fbBanner.setAdListener(this);
        fbBanner.loadAd();

        // IronSource is set up for interstitials only. Its listener logs load and show failures
        // and does nothing else.
        IronSource.init(this, AdConfig.ironSourceAppKey, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                Log.e("Ironsource", "Interestitial Load Fail");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                Log.e("Ironsource", "Interestitial Ad Show Failed");
            }
        });
        IronSource.loadInterstitial();
    }

    /**
     * Tries Facebook, then AdMob, then IronSource, showing the first ad that is ready. If none is
     * ready, the exit goes on without an ad.
     */
    private void showInterstitial() {
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the keep-screen-on flag set in onCreate and releases both banners.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }
        if (adMobBanner != null) {
            adMobBanner.destroy();
            adMobBanner = null;
        }

        Log.e("Banner", "Destroy");
        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Events from the Facebook interstitial also arrive here, so only events from the banner
        // are logged.
        if (ad == fbBanner) {
            Log.e("Banner", "Error");
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (ad == fbBanner) {
            Log.e("Banner", "Loaded");
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // After the Facebook interstitial is dismissed it is dropped, so showInterstitial moves on
        // to the other networks until loadAds builds a new one on the next resume.
        fbInterstitial.destroy();
        fbInterstitial = null;
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
