// Stand-in for Facebook Audience Network's banner: a plain empty View, gone, that loads no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        // No ad loads, so the banner takes no room.
        setVisibility(GONE);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
