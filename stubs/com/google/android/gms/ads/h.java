// Stand-in for AdMob's interstitial under its short name: it never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    public h(Context context) {
    }

    /** Ad unit id. */
    public void a(String id) {
    }

    /** Loaded: always false. */
    public boolean a() {
        return false;
    }

    /** Loading: always false. */
    public boolean b() {
        return false;
    }

    /** Load: nothing is fetched. */
    public void a(c_2 request) {
    }

    /** Show: nothing to show. */
    public void c() {
    }
}
