// Stand-in for AdMob's banner size: only the constant the app names.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize();
}
