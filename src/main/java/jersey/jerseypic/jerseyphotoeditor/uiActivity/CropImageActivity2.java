/*
 * Shows one image in a crop view, lets the user pick a free-form crop region, and hands the
 * cropped bitmap on through EditorState. The image comes from EditorState.galleryUri2 when that is
 * set, and otherwise from temp.jpg on external storage or in app files. Either way it becomes a
 * mutable ARGB_8888 bitmap whose longer side is scaled to 750 pixels. When opened with the
 * isFromMain2 extra set true, back and done each raise a counter in the counterStat preferences
 * and start the next screen; a counter that was 2 when the screen was created schedules an
 * interstitial and is reset to 0. Ads are rebuilt on every resume, and banners are released in
 * onDestroy.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import android.app.Activity;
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
 * Implements the Facebook ad listeners itself, so the Facebook banner and interstitial both report
 * to the callbacks below.
 */
public class CropImageActivity2 extends Activity implements AdListener, InterstitialAdListener {
    CropImageView cropView;
    ImageView doneButton;
    ImageView backButton;
    Uri imageUri;
    Bitmap bitmap;
    int screenWidth;
    int screenHeight;
    LinearLayout bannerContainer;
    LinearLayout adContainer;
    com.google.android.gms.ads.AdView adView;
    /**
     * counter9Value is the working copy written back on done; savedCounter9 is the stored value
     * read once in onCreate, and it is the one tested against 2.
     */
    int counter9Value;
    int savedCounter9;
    /**
     * Same pairing for the back path: counter8Value is rewritten on each back press, while
     * savedCounter8 keeps its onCreate value.
     */
    int counter8Value;
    int savedCounter8;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set from the isFromMain2 extra; when false, back simply finishes and done returns RESULT_OK
     * and finishes.
     */
    Boolean isFromMain = false;
    private File tempFile;
    private AdView bannerAdView;
    private com.google.android.gms.ads.InterstitialAd gmsInterstitial;
    private InterstitialAd facebookInterstitial;

    @Override
    protected void onResume() {
        super.onResume();
        // Drops the previous AdMob and Facebook banners before loadAds adds new ones, so returning
        // to this screen does not stack banners in adContainer and bannerContainer.
        adContainer.removeAllViews();
        bannerContainer.removeAllViews();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        loadAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is called only at the end of this method or on the load-failure path, so
        // each way out still calls it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lay_crop_image);
        // Must follow setContentView so the crop view and buttons can be found; the delayed
        // aspect-ratio task it posts relies on the screen size read a few steps below.
        setupViews();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adContainer = (LinearLayout) findViewById(R.id.last);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        prefs = getSharedPreferences("counterStat", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        savedCounter8 = prefs.getInt("counter8",0);
        savedCounter9 = prefs.getInt("counter9",0);
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        isFromMain = getIntent().getBooleanExtra("isFromMain2",false);
        // A set galleryUri2 takes priority over the temp file; the done path clears it once used.
        if (EditorState.galleryUri2 != null){
            imageUri = EditorState.galleryUri2;
            try {
                bitmap = BitmapUtils.loadBitmap(getApplicationContext(), imageUri, screenHeight);
                // The loaded bitmap is replaced by a mutable ARGB_8888 copy before scaling.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not load the image", Toast.LENGTH_SHORT).show();
                // Android requires super.onCreate to be called, so the failure path calls it
                // before finishing; the normal path reaches it at the end.
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        } else {
            // Uses temp.jpg on external storage when mounted and in app files otherwise, the same
            // rule HomeActivity uses for its camera output file.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            } else {
                tempFile = new File(getFilesDir(), "temp.jpg");
            }
            bitmap = BitmapUtils.decodeFile(tempFile, screenHeight, screenWidth);
            bitmap = BitmapUtils.fixOrientation(tempFile,bitmap);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
        }
        // Sets the longer side to 750 pixels, enlarging or shrinking as needed, before the bitmap
        // goes to the crop view.
        bitmap = scaleBitmap(bitmap, 750);
        cropView.setImageBitmap(bitmap);
        super.onCreate(savedInstanceState);
    }

    // Scales so that the longer side equals wantedWidth, keeping the aspect ratio
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        // Examples: 3000x2000 gives ratio 1.5, so 750x500; 1000x2000 gives ratio 0.5, so 375x750;
        // a square takes the else branch and becomes 750x750. The computed side is truncated to
        // int.
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int scaleWidth = wantedWidth;
        int scalesHeight = wantedWidth;
        if (ratio > 1) {
            scalesHeight = (int) (wantedWidth / ratio);
        } else {
            scaleWidth = (int) (wantedWidth * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, scaleWidth, scalesHeight, true);
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed; both branches end with finish instead.
        if (isFromMain){
            // Reads the stored value again rather than a field, so the increment builds on what is
            // saved now.
            counter8Value = prefs.getInt("counter8",0);
            counter8Value = counter8Value + 1;
            prefsEditor.putInt("counter8", counter8Value).commit();
            Intent i = new Intent(this, HomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            // Show an interstitial when the stored counter reached 2, then reset it
            if(savedCounter8 == 2) {
                Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                // The show runs one second later on this thread's looper, after finish below has
                // already been called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitial();
                    }
                }, 1000);
                // Overwrites the increment just stored, so the cycle restarts at 0.
                counter8Value = 0;
                prefsEditor.putInt("counter8", counter8Value).commit();
            }
            finish();
        } else {
            finish();
        }
    }

    void setupViews() {
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        cropView.setFixedAspectRatio(false);

        // Posted 500 ms later because setupViews runs before onCreate reads screenWidth and
        // screenHeight; run at once, it would get 0 for both.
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
                // Stores the crop before branching, so both the isFromMain path and the result
                // path hand it over through EditorState.
                EditorState.setCroppedBitmap(cropView.getCroppedImage());
                if (isFromMain) {
                    counter9Value = prefs.getInt("counter9",0);
                    counter9Value = counter9Value + 1;
                    prefsEditor.putInt("counter9", counter9Value).commit();
                    // Clearing galleryUri2 makes the next opening without it fall back to
                    // temp.jpg.
                    EditorState.galleryUri2 = null;
                    Intent in = new Intent(CropImageActivity2.this, JerseyActivity.class);
                    in.putExtra("isFromMain2", true);
                    startActivity(in);
                    // Same threshold and reset rule as the back path, using counter9.
                    if(savedCounter9 == 2) {
                        Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showInterstitial();
                            }
                        }, 1000);
                        counter9Value = 0;
                        prefsEditor.putInt("counter9", counter9Value).commit();
                    }
                    finish();
                } else {
                    // The result carries no data; the cropped image is held only in EditorState.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Called from every onResume after the old banners are removed. Each call builds a new AdMob
     * banner and interstitial and a new Facebook interstitial and banner, and reinitialises
     * IronSource for interstitials.
     */
    private void loadAds(){
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.g);
        adView.setAdUnitId(AdConfig.adMobBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adContainer.addView(adView);
        adView.loadAd(adRequest);
        gmsInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        gmsInterstitial.setAdUnitId(AdConfig.adMobInterstitialId);
        if(!gmsInterstitial.isLoading() && !gmsInterstitial.isLoaded()){
            AdRequest adRequest1 = new AdRequest.Builder().build();
            gmsInterstitial.loadAd(adRequest1);
        }

        // The previous Facebook interstitial is destroyed before it is replaced, since each resume
        // creates a new one.
        if(facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
        facebookInterstitial = new InterstitialAd(this,AdConfig.facebookInterstitialId);
        // This activity listens, so onInterstitialDismissed can destroy it after it is shown.
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd(EnumSet.of(CacheFlag.VIDEO));

        bannerAdView = new AdView(this,AdConfig.facebookBannerId,AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(bannerAdView);
        bannerAdView.setAdListener(this);
        bannerAdView.loadAd();

        IronSource.init(this,AdConfig.ironSourceAppKey, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.e("Ironsource","Interestitial Load Fail");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Log.e("Ironsource","Interestitial Ad Show Failed");
            }
        });
        IronSource.loadInterstitial();

    }

    // Tries Facebook first, then AdMob, then IronSource
    private void showInterstitial() {
        // If none of the three is ready, nothing is shown, while the caller has already reset its
        // counter.
        if(facebookInterstitial != null && facebookInterstitial.isAdLoaded()){
            facebookInterstitial.show();
        } else if(gmsInterstitial != null && gmsInterstitial.isLoaded()){
            gmsInterstitial.show();
        } else if(IronSource.isInterstitialReady()){
            IronSource.showInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Releases only the two banners; the interstitial objects are left as they are.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        Log.e("Banner","Destroy");
        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The Facebook interstitial reports to this same listener, so the check keeps its errors
        // out of the banner log.
        if(ad == bannerAdView) {
            Log.e("Banner","Error");
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if(ad == bannerAdView) {
            Log.e("Banner","Loaded");
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Nulling the field makes showInterstitial skip Facebook until the next loadAds creates a
        // new one.
        facebookInterstitial.destroy();
        facebookInterstitial = null;
    }
}
