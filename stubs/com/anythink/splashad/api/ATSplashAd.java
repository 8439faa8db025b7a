/*
 * Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): a placement with a
 * non-empty id fills with a blank ad, an empty or null one fails; callbacks come on the main thread.
 */
package com.anythink.splashad.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/** Loads and shows itself in its container at construction, ticks, and is dismissed after 3 s. */
public class ATSplashAd {
    public ATSplashAd(Context context, ViewGroup container, String placementId, Object requestInfo,
                      ATSplashAdListener listener) {
        AdError error = ATSDK.noFill(placementId);
        if (error != null) {
            ATSDK.post(() -> listener.onNoAdError(error));
            return;
        }
        View ad = new View(context);
        ad.setBackgroundColor(Color.rgb(255, 224, 130));
        container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ATAdInfo info = new ATAdInfo();
        ATSDK.post(listener::onAdLoaded, () -> listener.onAdShow(info));
        Handler handler = new Handler(Looper.getMainLooper());
        for (long left = 3000; left > 0; left -= 1000) {
            long tick = left;
            handler.postDelayed(() -> listener.onAdTick(tick), 3000 - left);
        }
        handler.postDelayed(() -> listener.onAdDismiss(info), 3000);
    }
}
