/*
 * Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): a placement with a
 * non-empty id fills with a blank ad, an empty or null one fails; callbacks come on the main thread.
 */
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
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
        ATSDK.load(placementId, listener::onRewardedVideoAdLoaded, listener::onRewardedVideoAdFailed);
    }

    public void show() {
        ATAdInfo info = new ATAdInfo();
        ATSDK.show(placementId, () -> listener.onRewardedVideoAdPlayStart(info), () -> listener.onRewardedVideoAdPlayEnd(info),
                () -> listener.onReward(info), () -> listener.onRewardedVideoAdClosed(info));
    }
}
