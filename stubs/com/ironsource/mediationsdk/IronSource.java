// Stand-in for IronSource's static entry point: ads are not rebuilt here, nothing loads or shows.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    public enum AD_UNIT {
        INTERSTITIAL
    }

    public static void init(Activity activity, String appKey, AD_UNIT adUnit) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
    }

    public static void loadInterstitial() {
    }

    public static void showInterstitial() {
    }

    /** Always false. */
    public static boolean isInterstitialReady() {
        return false;
    }
}
