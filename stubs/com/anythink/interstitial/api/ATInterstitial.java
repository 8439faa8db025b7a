/*
 * Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): a placement with a
 * non-empty id fills with a blank ad, an empty or null one fails; callbacks come on the main thread.
 */
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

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
        AdError error = ATSDK.noFill(placementId);
        if (error == null) ATSDK.READY.add(placementId);
        ATSDK.post(() -> {
            if (error == null) listener.onInterstitialAdLoaded();
            else listener.onInterstitialAdLoadFail(error);
        });
    }

    public void show() {
        if (!ATSDK.READY.remove(placementId)) return;
        ATAdInfo info = new ATAdInfo();
        ATSDK.post(() -> listener.onInterstitialAdShow(info), () -> listener.onInterstitialAdClose(info));
    }
}
