// Stand-in for Facebook Audience Network's error type; no ad loads, so none is ever made.
package com.facebook.ads;

public class AdError {
}
