/*
 * Shows the bundled privacy policy page in a WebView with an AdMob banner and a Facebook banner,
 * and returns to HomeActivity with an occasional interstitial. Every onResume destroys the old
 * banners and calls loadAds, which builds both banners and starts interstitial loads on Facebook,
 * AdMob and IronSource using the AdConfig ids. onBackPressed keeps a visit count under counter12
 * in the counterStat preferences, beside the counter11 key used by MoreAppsActivity. On every
 * third visit it shows the first ready interstitial.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import jersey.jerseypic.jerseyphotoeditor.utils.AdConfig;

/**
 * Acts as listener for both the Facebook banner and the Facebook interstitial, which report
 * through the same callbacks.
 */
public class PrivacyActivity extends Activity implements AdListener,
        InterstitialAdListener {

    private AdView bannerAdView;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    WebView webView;
    ImageView backButton;
    LinearLayout bannerContainer, lastContainer;
    com.google.android.gms.ads.AdView adMobBanner;
    SharedPreferences counterPrefs;
    SharedPreferences.Editor counterEditor;
    /**
     * adCounter is read once in onCreate; counter is the working value for back presses.
     */
    int counter, adCounter;
    private InterstitialAd facebookInterstitial;

    @Override
    protected void onResume(){
        super.onResume();

        // Removes the earlier banners before loadAds adds new ones on each resume.
        lastContainer.removeAllViews();
        bannerContainer.removeAllViews();
        if (adMobBanner != null) {
            adMobBanner.destroy();
            adMobBanner = null;
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        loadAds();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Banner
        lastContainer = (LinearLayout) findViewById(R.id.last);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

        //SharedPreferences
        counterPrefs = this.getSharedPreferences("counterStat", Context.MODE_PRIVATE);
        counterEditor = counterPrefs.edit();
        // Read once per instance; a stored value of 2 here makes this visit's back press show an
        // ad.
        adCounter = counterPrefs.getInt("counter12", 0);

        //Back
        backButton = (ImageView) findViewById(R.id.backbtn);
        // The on-screen back icon goes through onBackPressed, so it also counts the visit.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Loads the page from the app's assets, so showing it needs no network.
        webView.loadUrl("file:///android_asset/html/privacypolicy.html");
    }

    private void loadAds() {
        // A new AdMob banner is built on every resume; onResume has already destroyed the old one
        // and emptied lastContainer.
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.g);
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

        // Releases the Facebook interstitial from an earlier resume before creating its
        // replacement.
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
        // The Facebook banner sits in bannerContainer, separate from the AdMob banner in
        // lastContainer.
        bannerContainer.addView(bannerAdView);
        bannerAdView.setAdListener(this);
        bannerAdView.loadAd();

        //ironsource Interstitial
        IronSource.init(this, AdConfig.ironSourceAppKey, IronSource.AD_UNIT.INTERSTITIAL);
        // IronSource failures are only logged; showInterstitial checks isInterstitialReady
        // instead.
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

    private void showInterstitial() {

        // Tries Facebook first, then AdMob, then IronSource, and shows at most one; nothing is
        // shown if none is ready.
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
    public void onError(Ad ad, AdError error) {
        // Filters out events from the Facebook interstitial, which also reports here, so only the
        // banner is logged.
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
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Drops the closed Facebook interstitial so showInterstitial skips it until loadAds
        // creates another.
        facebookInterstitial.destroy();
        facebookInterstitial = null;
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onBackPressed() {
        // With a stored value of 1, onCreate read adCounter 1, so this press stores 2 and shows no
        // ad. On the next visit adCounter is 2, so the press stores 3, schedules showInterstitial
        // and resets the key to 0.
        counter = counterPrefs.getInt("counter12", 0);
        counter = counter + 1;
        counterEditor.putInt("counter12", counter).commit();

        Intent i = new Intent(PrivacyActivity.this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
            counter = 0;
            counterEditor.putInt("counter12", counter).commit();
        }
        // Removes this screen from the back stack; HomeActivity has already been started above.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
