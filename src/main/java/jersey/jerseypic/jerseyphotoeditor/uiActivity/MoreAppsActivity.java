/*
 * Hosts MenuFragment full screen with an AdMob banner and a Facebook banner, and sends the user
 * back to HomeActivity with an occasional interstitial. onCreate inflates the layout, reads the
 * stored visit count and adds MenuFragment unless a restored instance already has one. Every
 * onResume tears down the old banners and calls loadAds, which builds both banners and starts
 * interstitial loads on Facebook, AdMob and IronSource using ids from AdConfig. onBackPressed
 * counts visits under counter11 in the counterStat preferences. On a visit where the value read at
 * creation was 2, it shows the first ready interstitial and resets the count.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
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

import java.util.EnumSet;

import jersey.jerseypic.jerseyphotoeditor.R;
import jersey.jerseypic.jerseyphotoeditor.fragments.MenuFragment;
import jersey.jerseypic.jerseyphotoeditor.utils.AdConfig;

/**
 * Listens both for the Facebook banner and for the Facebook interstitial; onError and onAdLoaded
 * tell the two apart by object identity.
 */
public class MoreAppsActivity extends AppCompatActivity implements AdListener,
        InterstitialAdListener {
    String titleText;
    private final String tag = getClass().getSimpleName();
    Boolean restored = false;
    FragmentManager fragmentManager;
    MenuFragment menuFragment;
    Context appContext;
    ImageView backButton;
    LinearLayout bannerContainer, lastContainer;
    com.google.android.gms.ads.AdView adMobBanner;
    SharedPreferences counterPrefs;
    SharedPreferences.Editor counterEditor;
    /**
     * counter is the running value written on back press. adCounter is the value read once in
     * onCreate, and it decides whether this visit shows an interstitial.
     */
    int counter, adCounter;
    private AdView bannerAdView;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private InterstitialAd facebookInterstitial;

    @Override
    protected void onResume(){
        super.onResume();

//       Remove adviews and destroy
        lastContainer.removeAllViews();
        bannerContainer.removeAllViews();
        // Removes the earlier banners before loadAds adds new ones, so each container holds one
        // banner per resume.
        if (adMobBanner != null) {
            adMobBanner.destroy();
            adMobBanner = null;
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }

        //Reload AddViews
        loadAds();

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapps);
        appContext = getApplication().getApplicationContext();

        //backbtn
        backButton = (ImageView) findViewById(R.id.back);
        // The on-screen back arrow goes through onBackPressed, so it also counts the visit and may
        // show an ad.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Banner Ad show. lastContainer is the last linearlayout..
        lastContainer = (LinearLayout) findViewById(R.id.last);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

        //Make it Full Screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //SharedPrefernces ans Save Key/Vlaues
        counterPrefs = this.getSharedPreferences("counterStat",
                Context.MODE_PRIVATE);

        //For Saving
        counterEditor = counterPrefs.edit();
        // Read once here; later back presses change the stored value but not adCounter for this
        // instance.
        adCounter = counterPrefs.getInt("counter11", 0);

        //Fragment
        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager brings back MenuFragment itself. A new one is added
        // only when the container is empty, which avoids a second copy.
        if (savedInstanceState != null) {
            Log.d(tag, "Restore");
            restored = savedInstanceState.getBoolean("restore");
            titleText = savedInstanceState.getString("mTitleText");

            if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
                showMenuFragment(titleText);
            }
        } else {
            restored = false;
            titleText = "";
            showMenuFragment(titleText);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back by onCreate when the activity is recreated.
        savedInstanceState.putBoolean("restore", true);
        savedInstanceState.putString("mTitleText", titleText);
    }

    //Show Ads on press of back button
    public void onBackPressed() {
        // Starting from 0, the first visit reads adCounter 0 and its back press stores 1. The
        // second visit reads 1 and stores 2. The third reads 2, stores 3, shows an interstitial
        // and resets to 0, so an ad comes on every third visit.
        counter = counterPrefs.getInt("counter11", 0);
        counter = counter + 1;
        counterEditor.putInt("counter11", counter).commit();

        Intent i = new Intent(MoreAppsActivity.this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // HomeActivity is started before the ad check, so navigation happens whether or not an ad
        // is shown.
        startActivity(i);

        if (adCounter == 2) {
            //Show Interstitial Ads
            Toast.makeText(getApplicationContext(),"Showing Ads...", Toast.LENGTH_SHORT).show();
            // Posted before finish and still run about a second later on this instance, after
            // HomeActivity has been started.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showInterstitial();
                }
            }, 1000);

       // Overwrites the 3 just stored, which restarts the three-visit cycle.
       counter = 0;
       counterEditor.putInt("counter11", counter).commit();
        }

        finish();
    }

    //Show Particular Fragment
    public void showMenuFragment(String type) {
        Log.d("Menu", type);
        // Only the empty title adds a fragment; any other value falls through the switch and
        // leaves the container unchanged.
        switch (type) {
            case "":
                menuFragment = MenuFragment.newInstance();
                // Uses add rather than replace, so a second call would stack another MenuFragment;
                // the empty-container check in onCreate keeps that from happening on restore.
                fragmentManager.beginTransaction().add(R.id.fragment_container,
                        menuFragment, "").commit();
                break;

        }
    }

    //Show Adviews
    private void loadAds() {
        // A new AdMob banner is built on every resume; onResume has already destroyed the previous
        // one and emptied lastContainer.
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.g);
        // The unit ids come from the static AdConfig fields, which this class reads but never
        // sets.
        adMobBanner.setAdUnitId(AdConfig.adMobBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        lastContainer.addView(adMobBanner);
        adMobBanner.loadAd(adRequest);

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.adMobInterstitialId);

        if (!adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
            AdRequest adRequest1 = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest1);
        }

        // Releases the interstitial from an earlier resume before replacing it.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        //Facebook Interstitial
        facebookInterstitial = new InterstitialAd(this, AdConfig.facebookInterstitialId);
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd(EnumSet.of(CacheFlag.VIDEO));

        //Facebook Banner
        bannerAdView = new AdView(this, AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        // The Facebook banner goes in bannerContainer and the AdMob one in lastContainer; onResume
        // empties both before the next call.
        bannerContainer.addView(bannerAdView);
        bannerAdView.setAdListener(this);
        bannerAdView.loadAd();

        //ironsource Interstitial
        IronSource.init(this, AdConfig.ironSourceAppKey, IronSource.AD_UNIT.INTERSTITIAL);
        // IronSource load and show failures are only logged; showInterstitial checks readiness
        // directly.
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

    //Show Interstitial Ads
    private void showInterstitial() {

        // Tries Facebook, then AdMob, then IronSource, and shows at most one; if none is ready
        // nothing happens.
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Releases both banners when the activity goes away, matching the teardown done in
        // onResume.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView=null;
        }

        if (adMobBanner != null) {
            adMobBanner.destroy();
            adMobBanner = null;
        }
        Log.e("Banner","Destroy");
        super.onDestroy();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // The Facebook interstitial reports to this method too, so only events from the current
        // banner are logged.
        if (ad == bannerAdView) {
            Log.e("Banner","Error");
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (ad == bannerAdView) {
            Log.e("Banner","Loaded");
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Once a Facebook interstitial closes it is dropped, and showInterstitial's null check
        // skips it until the next loadAds creates a fresh one.
        facebookInterstitial.destroy();
        facebookInterstitial = null;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
