/*
 * Serves as the home menu: buttons open the gallery picker or camera, a saved-works screen,
 * privacy, more-apps, the store page and a share sheet. Camera output goes to temp.jpg on external
 * storage, or in app files when storage is not mounted, and is exposed through a FileProvider URI.
 * A gallery result passes its URI through EditorState.galleryUri, a camera result clears it, and
 * both start CropImageActivity with isFromMain set. Five counters in the counterStat preferences
 * track these navigations; when the value read beforehand is 2, an interstitial is shown one
 * second later and the counter goes back to 0. Banners and interstitials are rebuilt on each
 * resume.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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

import java.io.File;
import java.util.EnumSet;

import jersey.jerseypic.jerseyphotoeditor.R;
import jersey.jerseypic.jerseyphotoeditor.utils.AdConfig;
import jersey.jerseypic.jerseyphotoeditor.utils.EditorState;

/**
 * Acts as the click listener for all seven buttons and as the listener for the Facebook banner and
 * interstitial.
 */
public class HomeActivity extends Activity implements View.OnClickListener, AdListener,
        InterstitialAdListener {

    /**
     * Set in onCreate to the camera output file; because it is static, the value from the latest
     * creation is the one seen everywhere.
     */
    public static File tempFile;
    /**
     * The button references are static fields reassigned on each setupViews call.
     */
    public static ImageView galleryButton;
    public static ImageView cameraButton;
    public static ImageView myWorkButton;
    public static ImageView privacyButton;
    public static ImageView rateButton;
    public static ImageView moreButton;
    public static ImageView shareButton;
    private com.google.android.gms.ads.InterstitialAd gmsInterstitial;
    private InterstitialAd facebookInterstitial;
    Uri selectedUri;
    LinearLayout bannerContainer;
    LinearLayout adContainer;
    com.google.android.gms.ads.AdView adView;
    /**
     * Each counterNValue is a working copy written back to the counterStat preferences; each
     * savedCounterN holds the stored value read before the increment, and only that one is
     * compared to 2.
     */
    int counter1Value;
    int savedCounter1;
    int counter2Value;
    int savedCounter2;
    int counter3Value;
    int savedCounter3;
    int counter4Value;
    int savedCounter4;
    int counter5Value;
    int savedCounter5;
    /**
     * Opened in onCreate; every write uses commit, so each counter change is saved synchronously
     * before the next step.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String tag = HomeActivity.class.getSimpleName();
    private AdView bannerAdView;

    @Override
    protected void onResume() {
        super.onResume();
        // Drops the previous AdMob and Facebook banners before loadAds adds fresh ones, so repeated
        // resumes do not stack banners in adContainer and bannerContainer.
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
        // Keeps the screen on while this menu is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike CropImageActivity2, super.onCreate runs first here, before any view setup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Installs a VM policy with no detections enabled, replacing any earlier one for the
        // process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Makes the app-named folder in the external storage root; mkdir creates only the last
        // level, and its result is ignored.
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!folder.exists()) {
            folder.mkdir();
        }
        prefs = getSharedPreferences("counterStat", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        adContainer = (LinearLayout) findViewById(R.id.last);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Read once here. Screens that finish right after navigating re-read these on the next
        // visit. Camera and gallery returns keep this screen alive, so onActivityResult reads
        // savedCounter4 and savedCounter5 again before each use.
        savedCounter1 = prefs.getInt("counter1",0);
        savedCounter2 = prefs.getInt("counter2",0);
        savedCounter3 = prefs.getInt("counter3",0);
        savedCounter4 = prefs.getInt("counter4",0);
        savedCounter5 = prefs.getInt("counter5",0);
        // Checks the same folder again; the log line runs only when it is still missing and
        // mkdirs, which also makes parent folders, fails.
        File file = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d("App", "failed to create directory");
            }
        }
        // Chooses where the camera writes: external storage when mounted, otherwise the app's
        // files directory; CropImageActivity2 reads temp.jpg by the same rule.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temp.jpg");
        }
        // Must run after setContentView so the button lookups succeed.
        setupViews();
    }

    private void setupViews() {
        galleryButton = (ImageView) findViewById(R.id.gallery);
        galleryButton.setOnClickListener(this);
        cameraButton = (ImageView) findViewById(R.id.camera);
        cameraButton.setOnClickListener(this);
        myWorkButton = (ImageView) findViewById(R.id.mywork);
        myWorkButton.setOnClickListener(this);
        privacyButton = (ImageView) findViewById(R.id.privacy);
        privacyButton.setOnClickListener(this);
        rateButton = (ImageView) findViewById(R.id.rate);
        rateButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery:
                // Request code 2 marks the gallery pick in onActivityResult.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, 2);
                break;
            case R.id.camera:
                try {
                    // Blocks the UI thread for 500 ms before launching the camera; an interrupt
                    // only prints the trace and continues.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The authority string must match the one declared for the FileProvider; the
                // camera writes its picture into tempFile through this content URI.
                Uri photoURI = FileProvider.getUriForFile(HomeActivity.this,
                        getApplicationContext().getPackageName() + ".provider",
                        tempFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        photoURI);
                // Request code 1 marks the camera result.
                startActivityForResult(cameraIntent, 1);
                break;
            case R.id.mywork:
                // Re-reads the stored value so the increment follows what is saved, not the
                // onCreate snapshot.
                counter2Value = prefs.getInt("counter2",0);
                counter2Value = counter2Value + 1;
                prefsEditor.putInt("counter2", counter2Value).commit();
                Intent i = new Intent(HomeActivity.this, CreationActivity.class);
                // With CLEAR_TOP, an instance of the target already in the task is brought forward
                // and the activities above it are closed.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // Show an interstitial when the stored counter reached 2, then reset it
                if(savedCounter2 == 2) {
                    Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    }, 1000);
                    // Example: a stored 2 at onCreate makes savedCounter2 equal 2; this click
                    // first stores 3, queues the ad, then writes 0, so the cycle restarts.
                    counter2Value = 0;
                    prefsEditor.putInt("counter2", counter2Value).commit();
                }
                // The menu closes after starting the next screen; the queued ad task still runs
                // one second later on the main looper.
                finish();
                break;
            case R.id.privacy:
                counter1Value = prefs.getInt("counter1",0);
                counter1Value = counter1Value + 1;
                prefsEditor.putInt("counter1", counter1Value).commit();
                Intent privacyIntent = new Intent(HomeActivity.this, PrivacyActivity.class);
                privacyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(privacyIntent);
                // Same threshold and reset as the works screen, on counter1.
                if(savedCounter1 == 2) {
                    Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    }, 1000);
                    counter1Value = 0;
                    prefsEditor.putInt("counter1", counter1Value).commit();
                }
                finish();
                break;
            case R.id.rate:
                // Opens this package's store page; with no app to handle the market scheme, the
                // exception is ignored and nothing happens.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent1);
                } catch (ActivityNotFoundException e) {
                }
                break;
            case R.id.share:
                // Any failure while building or starting the share chooser is ignored.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Jersey Photo Editor");
                    // The shared text ends with a store link built from this package name.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download Jersey Photo Editor App From  " + " - https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(sendIntent, "Share Application"));
                } catch (Exception e) {
                }
                break;
            case R.id.more:
                counter3Value = prefs.getInt("counter3",0);
                counter3Value = counter3Value + 1;
                prefsEditor.putInt("counter3", counter3Value).commit();
                Intent i1 = new Intent(this, MoreAppsActivity.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);
                // Same threshold and reset, on counter3.
                if(savedCounter3 == 2) {
                    Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    }, 1000);
                    counter3Value = 0;
                    prefsEditor.putInt("counter3", counter3Value).commit();
                }
                finish();
                break;
            default:
                // Clicks from any other view are ignored.
                return;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent imageReturnedIntent) {
        // Cancelled or failed results change no counter and open nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // savedCounter4 keeps the pre-increment value for the test below, while
                    // counter4Value is advanced and stored.
                    savedCounter4 = prefs.getInt("counter4",0);
                    counter4Value = prefs.getInt("counter4",0);
                    counter4Value = counter4Value + 1;
                    prefsEditor.putInt("counter4", counter4Value).commit();
                    // Clears any earlier gallery pick held in EditorState; the camera image is in
                    // tempFile.
                    EditorState.galleryUri = null;
                    Intent i = new Intent(this, CropImageActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("isFromMain",true);
                    // Unlike the button paths, this path does not finish the menu.
                    startActivity(i);
                    // Example: a stored 2 before this result makes savedCounter4 equal 2; 3 is
                    // stored, the ad is queued one second out, and then 0 is written.
                    if(savedCounter4 == 2) {
                        Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showInterstitial();
                            }
                        }, 1000);
                        counter4Value = 0;
                        prefsEditor.putInt("counter4", counter4Value).commit();
                    }
                    break;
                case 2:
                    // Same pairing as the camera case, on counter5.
                    savedCounter5 = prefs.getInt("counter5",0);
                    counter5Value = prefs.getInt("counter5",0);
                    counter5Value = counter5Value + 1;
                    prefsEditor.putInt("counter5", counter5Value).commit();
                    // The picked image's URI travels through EditorState.galleryUri, not as an
                    // intent extra.
                    selectedUri = imageReturnedIntent.getData();
                    EditorState.galleryUri = selectedUri;
                    Intent in = new Intent(this, CropImageActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("isFromMain",true);
                    startActivity(in);
                    // Same threshold and reset, on counter5.
                    if(savedCounter5 == 2) {
                        Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showInterstitial();
                            }
                        }, 1000);
                        counter5Value = 0;
                        prefsEditor.putInt("counter5", counter5Value).commit();
                    }
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStop() {
        // Undoes the keep-screen-on flag added in onResume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    /**
     * Called on every resume after the old banners are removed. It builds a new AdMob banner and
     * interstitial, replaces the Facebook interstitial, adds a Facebook banner and reinitialises
     * IronSource with this activity.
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

        // Destroys the interstitial from the previous resume before making a new one.
        if(facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
        facebookInterstitial = new InterstitialAd(this,AdConfig.facebookInterstitialId);
        // This activity listens so onInterstitialDismissed can release it.
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd(EnumSet.of(CacheFlag.VIDEO));

        bannerAdView = new AdView(this,AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(bannerAdView);
        bannerAdView.setAdListener(this);
        bannerAdView.loadAd();

        // The IronSource interstitial listener only logs load and show failures; readiness is
        // checked in showInterstitial.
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
        // When no network has an interstitial ready, nothing is shown, though the caller has
        // already reset its counter.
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
        // Releases the two banners; onResume releases them the same way before rebuilding.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
        // The Facebook interstitial shares this listener, so the check limits logging to the
        // banner.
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
        // After nulling, showInterstitial falls through to AdMob or IronSource until loadAds runs
        // on the next resume.
        facebookInterstitial.destroy();
        facebookInterstitial = null;
    }}
