// Stand-in for IronSource's static entry point: ads are not rebuilt here, nothing loads or shows.
package com.ironsource.c;

import android.app.Activity;

import com.ironsource.c.f.i;

public class q {
    public enum a_2 {
        INTERSTITIAL
    }

    /** Init with the app key. */
    public static void a(Activity activity, String appKey, a_2 adUnit) {
    }

    /** Interstitial listener. */
    public static void a(i listener) {
    }

    /** Load the interstitial. */
    public static void a() {
    }

    /** Show the interstitial. */
    public static void b() {
    }

    /** Interstitial ready: always false. */
    public static boolean c() {
        return false;
    }
}
