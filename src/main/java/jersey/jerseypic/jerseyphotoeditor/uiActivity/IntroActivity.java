/*
 * Shows a full-screen splash, stores the ad network ids in the AdIds preferences, and then moves
 * on to HomeActivity. onCreate writes the ids and then does one of two things. If the camera and
 * storage permissions are already held, it schedules the move after four seconds. Otherwise it
 * asks for them, and onRequestPermissionsResult makes the move once all three are granted.
 * onResume schedules loadAds two seconds later, which copies the stored ids into AdConfig and
 * starts interstitial loads on Facebook, AdMob and IronSource. One second after HomeActivity is
 * started, showInterstitial shows whichever of those ads is ready.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.EnumSet;

import jersey.jerseypic.jerseyphotoeditor.R;
import jersey.jerseypic.jerseyphotoeditor.utils.AdConfig;

/**
 * Acts as the listener for its own Facebook interstitial; every one of those callbacks is empty.
 */
public class IntroActivity extends Activity implements InterstitialAdListener {

    /**
     * Recreated by each loadAds call, with the previous instance destroyed first.
     */
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Set in onCreate, which runs before onResume schedules loadAds, so loadAds can read it.
     */
    SharedPreferences prefs;

    @Override
    protected void onResume(){
        super.onResume();
        // Keeps the display awake while the splash waits; onStop and onDestroy clear the flag
        // again.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Showing Ads
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Runs about two seconds after resume. The move to HomeActivity comes at four
                // seconds and showInterstitial one second after that, so the networks get roughly
                // three seconds to load before a show is tried.
                loadAds();
            }

        }, 2000);

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_intro);


        //Save AdNetwork Keys
        prefs = getSharedPreferences("AdIds", MODE_PRIVATE);
        // Each launch rewrites all five ids under the fixed keys that loadAds reads back; commit
        // applies the edit before onCreate goes on.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("amBannerid", "YOUR_ADMOB_BANNER_ID");
        editor.putString("amIntid", "YOUR_ADMOB_INTERSTITIAL_ID");
        editor.putString("fbBannerid", "YOUR_FACEBOOK_BANNER_ID");
        editor.putString("fbIntid", "YOUR_FACEBOOK_INTERSTITIAL_ID");
        editor.putString("irnSrcid", "YOUR_IRONSOURCE_APP_KEY");
        editor.commit();

        //Requesting for Permissions
        if (hasAllPermissions()) {
                // All three permissions are already held, so the splash stays up for four seconds
                // and then opens HomeActivity.
                new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent iMain = new Intent(IntroActivity.this, HomeActivity.class);
                    // CLEAR_TOP closes any activities above an existing HomeActivity in the task
                    // instead of stacking a second copy on top.
                    iMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(iMain);

                    //Show Interstitial Ads
                    Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                    // Posted before finish and never removed, so it still fires about a second
                    // later and uses this instance's ad objects while the activity is finishing.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showInterstitial();
                        }
                    }, 1000);

                    // Removes the splash from the back stack, so going back from HomeActivity does
                    // not return here.
                    finish();
                }
            }, 4000);
        } else {
            // Without every permission the splash stays put; navigation then happens only from
            // onRequestPermissionsResult.
            requestAppPermissions();
        }
    }

    @Override
    protected void onStop() {
        // Undoes the keep-screen-on flag set in onResume once the splash is no longer visible.
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    //Exit the app on press of back button
    @Override
    public void onBackPressed() {
        finish();
        // Ends the whole process right after finish. If back is pressed within the four seconds,
        // the pending navigation runnable from onCreate never runs.
        System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    private void requestAppPermissions() {
        // Request code 1 and the order CAMERA, READ, WRITE must match onRequestPermissionsResult,
        // which reads grantResults at indexes 0, 1 and 2.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA
                        ,Manifest.permission.READ_EXTERNAL_STORAGE
                        ,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results under any other request code, and an empty result array, are ignored.
        if (requestCode == 1 && grantResults.length > 0) {
            boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readExternalFile = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean writeExternalFile = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            // Continues only when all three are granted, without the four-second wait used in
            // onCreate; any denial shows a toast and leaves the splash open.
            if (CameraPermission && readExternalFile && writeExternalFile) {

                Intent iMain = new Intent(IntroActivity.this, HomeActivity.class);
                iMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iMain);
                //Show Interstitial Ads
                Toast.makeText(getApplicationContext(), "Showing Ads...", Toast.LENGTH_SHORT).show();
                // Same one-second deferral as the delayed path in onCreate, so the ad is tried
                // after HomeActivity has been started.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showInterstitial();
                    }
                }, 1000);

                finish();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    public boolean hasAllPermissions() {

        int resultcam = ContextCompat.checkSelfPermission(getApplicationContext()
                , Manifest.permission.CAMERA);
        int resultread = ContextCompat.checkSelfPermission(getApplicationContext()
                , Manifest.permission.READ_EXTERNAL_STORAGE);
        int resultwrite = ContextCompat.checkSelfPermission(getApplicationContext()
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // True only if CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are all granted; a
        // single missing one sends onCreate down the request path.
        return resultcam == PackageManager.PERMISSION_GRANTED &&
                resultread == PackageManager.PERMISSION_GRANTED &&
                resultwrite == PackageManager.PERMISSION_GRANTED;
    }


    //AdNetwork initialization
    public void loadAds() {

        // Copies the ids into the static AdConfig fields, which the other activities here read for
        // their own ads; a missing key yields an empty string.
        AdConfig.adMobBannerId = prefs.getString("amBannerid", "");
        AdConfig.adMobInterstitialId = prefs.getString("amIntid", "");
        AdConfig.facebookBannerId = prefs.getString("fbBannerid", "");
        AdConfig.facebookInterstitialId = prefs.getString("fbIntid", "");
        AdConfig.ironSourceAppKey = prefs.getString("irnSrcid", "");

        //AdMob
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.adMobInterstitialId);

        if (!adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);
        }

        // loadAds can run on every resume, so the earlier Facebook interstitial is released before
        // a new one replaces it.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        //Facebook Interstitial
        facebookInterstitial = new InterstitialAd(this, AdConfig.facebookInterstitialId);
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd(EnumSet.of(CacheFlag.VIDEO));

        //IronSource Interstitial
        IronSource.init(this, AdConfig.ironSourceAppKey, IronSource.AD_UNIT.INTERSTITIAL);
        // Load and show failures are only logged; showInterstitial polls isInterstitialReady
        // rather than reacting to callbacks.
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

    //Show the first loaded Interstitial Ad
    private void showInterstitial() {

        // Tries Facebook first, then AdMob, then IronSource, and shows at most one. If none has
        // loaded yet, nothing is shown and no retry is scheduled.
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    /**
     * These Facebook callbacks do nothing; readiness is checked by polling isAdLoaded in
     * showInterstitial instead.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
