// Stand-in for IronSource's interstitial listener: only the two callbacks the app implements.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener {
    void onInterstitialAdLoadFailed(IronSourceError error);

    void onInterstitialAdShowFailed(IronSourceError error);
}
