/*
 * Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): a placement with a
 * non-empty id fills with a blank ad, an empty or null one fails; callbacks come on the main thread.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private ATBannerListener listener;
    private String unitId;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void loadAd() {
        AdError error = ATSDK.noFill(unitId);
        if (error != null) {
            ATSDK.post(() -> listener.onBannerFailed(error));
            return;
        }
        setBackgroundColor(Color.rgb(129, 212, 250));
        ATSDK.post(listener::onBannerLoaded, () -> listener.onBannerShow(new ATAdInfo()));
    }
}
