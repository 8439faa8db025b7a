/*
 * Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): a placement with a
 * non-empty id fills with a blank ad, an empty or null one fails; callbacks come on the main thread.
 */
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ATSDK.READY.contains(placementId);
    }

    public void load() {
        ATSDK.load(placementId, listener::onInterstitialAdLoaded, listener::onInterstitialAdLoadFail);
    }

    public void show() {
        ATAdInfo info = new ATAdInfo();
        ATSDK.show(placementId, () -> listener.onInterstitialAdShow(info), () -> listener.onInterstitialAdClose(info));
    }
}
