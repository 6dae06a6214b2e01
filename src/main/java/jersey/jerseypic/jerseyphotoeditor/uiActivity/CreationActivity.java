/*
 * Shows a grid of the JPEG files found in an app-named folder on external storage, with banner and
 * interstitial ads around it. onCreate sets up the shared image loader and starts LoadImagesTask,
 * which lists the folder off the main thread and then binds an ImageGridAdapter to the grid. Each
 * onResume tears down the previous banners and calls loadAds, which rebuilds the AdMob and
 * Facebook banners and requests AdMob, Facebook and IronSource interstitials. Leaving through back
 * or the back button returns to HomeActivity and, one second later, calls showInterstitial, which
 * shows the first network's ad that is ready.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;

import jersey.jerseypic.jerseyphotoeditor.R;
import jersey.jerseypic.jerseyphotoeditor.utils.AdConfig;
import jersey.jerseypic.jerseyphotoeditor.utils.ImageGridAdapter;

public class CreationActivity extends Activity implements AdListener, InterstitialAdListener {

    GridView imageGrid;
    ArrayList<String> imagePaths;
    public static ArrayList<String> sharedImagePaths = new ArrayList<>();
    /**
     * Static, so it belongs to the class rather than to this instance; bindAdapter replaces it
     * each time the folder is listed.
     */
    public static ImageGridAdapter adapter;
    Context context;
    ImageLoader imageLoader;
    ImageView backButton;
    LinearLayout bannerContainer;
    LinearLayout lastContainer;
    /**
     * One banner and one interstitial per network; loadAds builds new ones on each resume, and
     * onResume and onDestroy destroy the banners.
     */
    com.google.android.gms.ads.AdView adMobBanner;
    private AdView fbBanner;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private InterstitialAd fbInterstitial;

    @Override
    protected void onResume() {
        super.onResume();
        // loadAds adds fresh AdMob and Facebook banners on every resume, so the old ones are
        // removed and destroyed first; otherwise banners would stack up in their containers.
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
        // onStop and onDestroy clear this flag again, so the screen is kept on only from resume
        // until stop.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        loadAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        imageGrid = (GridView) findViewById(R.id.Image_list);
        lastContainer = (LinearLayout) findViewById(R.id.last);
        bannerContainer = (LinearLayout)findViewById(R.id.banner_container);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        backButton = (ImageView) findViewById(R.id.backbtn);
        initImageLoader();
        context = this;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts only after the views and image loader exist. The empty Void[] given here is the
        // array that doInBackground receives and casts.
        new LoadImagesTask().execute(new Void[0]);
    }

    private void initImageLoader() {
        Log.d("test", "init image loader");
        // Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead
        // of 4 for ARGB_8888) and faded in over 400 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400))
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(options).build();

        // The loader is a process-wide singleton. onDestroy destroys it, which lets the next
        // instance of this activity initialise it again here.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public void onBackPressed() {
        // Every back press here goes to HomeActivity and schedules one interstitial attempt.
        // Unlike the crop screen, there is no counter.
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
        // The Handler uses the main looper, so showInterstitial runs on the UI thread one second
        // later, after finish has already been called below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        }, 1000);
        finish();
    }

    /**
     * A raw AsyncTask, so results travel as Object and onPostExecute casts the Boolean that
     * loadImagePaths returns.
     */
    class LoadImagesTask extends AsyncTask {

        Cursor cursor = null;
        ProgressDialog progressDialog = null;

        @SuppressWarnings("unchecked")
        @Override
        protected Object doInBackground(Object... params) {
            return loadImagePaths((Void[]) params);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            bindAdapter((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            // No dialog is created when the activity is already finishing, which is why
            // bindAdapter checks for null before dismissing.
            if (!isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.show();
            }
        }

        /**
         * Runs on the background thread. It keeps the full path of each entry in <external
         * storage>/<app_name> whose name ends in "jpg". A missing or unreadable folder gives an
         * empty list, and the result is always true.
         */
        protected Boolean loadImagePaths(Void... params) {

            String extStorageDirectory = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
            // A new list on each run, so bindAdapter never sees paths left over from an earlier
            // load.
            imagePaths = new ArrayList<>();
            File f1 = new File(extStorageDirectory);
            if (f1.exists()) {
                String[] fileNames = f1.list();
                // list() returns null when the path cannot be read as a directory
                if (fileNames != null) {
                    for (String fileName : fileNames) {
                        File f = new File(f1.getPath() + "/" + fileName);
                        // The match is case-sensitive and has no dot: "a.jpg" and "ajpg" pass,
                        // while "a.JPG" and "a.jpeg" do not.
                        if (f.getName().endsWith("jpg")) {
                            imagePaths.add(f.getPath());

                        }
                    }
                }
            }
            return true;
        }

        protected void bindAdapter(Boolean result) {
            // Runs on the UI thread once loadImagePaths has finished.
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Names are Nature_<millis>.jpg, so sorted and reversed they run newest first.
            Collections.sort(imagePaths);
            // The result is descending string order. Digits compare one character at a time, so
            // "9.jpg" comes before "10.jpg".
            Collections.reverse(imagePaths);
            // The adapter shares this activity's imageLoader, which onDestroy later clears and
            // destroys.
            adapter = new ImageGridAdapter(CreationActivity.this, imagePaths, imageLoader);
            imageGrid.setAdapter(adapter);
        }
    }

    @Override
    protected void onStop() {

        // onResume adds the keep-screen-on flag again.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    /**
     * Builds one banner per network in its own container (AdMob in lastContainer, Facebook in
     * bannerContainer) and starts interstitial loads from all three networks, so showInterstitial
     * has fallbacks.
     */
    private void loadAds() {
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.g);
        adMobBanner.setAdUnitId(AdConfig.adMobBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        lastContainer.addView(adMobBanner);
        adMobBanner.loadAd(adRequest);

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.adMobInterstitialId);

        // A newly built interstitial is neither loading nor loaded, so this check passes and a
        // request goes out on every call.
        if (!adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
            AdRequest adRequestInterstitial = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequestInterstitial);
        }

        // Destroys the Facebook interstitial from the previous resume before replacing it. This
        // activity is the listener for both it and the Facebook banner.
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
        fbInterstitial = new InterstitialAd(this, AdConfig.facebookInterstitialId);
        fbInterstitial.setAdListener(this);
        // CacheFlag.VIDEO asks the SDK to pre-cache video assets along with the ad.
        fbInterstitial.loadAd(EnumSet.of(CacheFlag.VIDEO));

        fbBanner = new AdView(this, AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(fbBanner);
        fbBanner.setAdListener(this);
        fbBanner.loadAd();

        // IronSource is initialised for the interstitial unit only. Its listener just logs load
        // and show failures.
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
     * Tries Facebook, then AdMob, then IronSource, and shows the first ad that is ready. If none
     * is ready, nothing is shown.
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
        // Releases the banners and the shared image loader before the window goes away.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }
        if (adMobBanner != null) {
            adMobBanner.destroy();
            adMobBanner = null;
        }

        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader.destroy();
        }

        Log.e("Banner", "Destroy");
        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Both the Facebook banner and the Facebook interstitial report to this listener, so only
        // events from the banner are logged.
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
        // After the Facebook interstitial is closed it is dropped, so showInterstitial skips
        // Facebook until the next onResume builds a new one.
        fbInterstitial.destroy();
        fbInterstitial = null;
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
