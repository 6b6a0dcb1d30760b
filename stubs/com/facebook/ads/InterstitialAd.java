// Stand-in for Facebook Audience Network's InterstitialAd, not the real SDK: no ad is ever served
// here, so every load reports an error and no ad is ever loaded or shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No ad is served here for " + placementId));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Empty here, whereas the SDK displays a loaded ad.
     */
    public void show() {
    }
}
