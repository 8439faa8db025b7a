/*
 * Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): a placement with a
 * non-empty id fills with a blank ad, an empty or null one fails; callbacks come on the main thread.
 */
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.network.toutiao.TTRewardedVideoSetting;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setUserData(String userId, String customData) {
    }

    public void addSetting(int networkFirmId, TTRewardedVideoSetting setting) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ATSDK.READY.contains(placementId);
    }

    public void load() {
        AdError error = ATSDK.noFill(placementId);
        if (error == null) ATSDK.READY.add(placementId);
        ATSDK.post(() -> {
            if (error == null) listener.onRewardedVideoAdLoaded();
            else listener.onRewardedVideoAdFailed(error);
        });
    }

    public void show() {
        if (!ATSDK.READY.remove(placementId)) return;
        ATAdInfo info = new ATAdInfo();
        ATSDK.post(() -> listener.onRewardedVideoAdPlayStart(info), () -> listener.onRewardedVideoAdPlayEnd(info),
                () -> listener.onReward(info), () -> listener.onRewardedVideoAdClosed(info));
    }
}
