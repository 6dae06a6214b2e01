// Stand-in for Facebook Audience Network's cache flags: only the one the app names.
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
