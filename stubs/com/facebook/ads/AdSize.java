// Stand-in for Facebook Audience Network's banner size: only the constant the app names.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
