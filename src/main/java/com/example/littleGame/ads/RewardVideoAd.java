/*
 * Loads and shows rewarded video ads through static state and reports each show's outcome as a
 * result code string to a CompletionHandler. loadVideoAd only prepares an ad. showVideoAd stores
 * the handler and clears s_rewarded. It then shows a ready ad, or sets s_needShow to 1 and loads
 * one for the load callback to show, or reports Error at once for an empty id. The private loader
 * creates a fresh ATRewardVideoAd with the device id as user data and adds the network setting.
 * Its listener turns reward, close and failures into Success or Error.
 */
package com.example.littleGame.ads;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.toutiao.TTRewardedVideoSetting;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.example.littleGame.model.ResultCodes;
import com.example.littleGame.utils.GetDeviceId;

import wendu.dsbridge.CompletionHandler;

public class RewardVideoAd {
    private final static String TAG = "AD-RewardVideoAd";
    /**
     * Receives the result code as a string. It gets Success on reward, and Error on a play
     * failure, a close before the reward, an empty placement id, or a load failure while a show
     * is pending.
     */
    private static CompletionHandler<String> mHandler;
    private static String userid;
    /**
     * Replaced by each load; the listener and the show Runnables read this field rather than a
     * captured object.
     */
    public static ATRewardVideoAd mRewardVideoAd;

    /**
     * 1 while a showVideoAd call waits for a load to finish; it is cleared before showing, so a
     * second load callback shows nothing.
     */
    private static int s_needShow = -1;
    /**
     * Set once the shown ad has rewarded, so that closing it afterwards sends nothing more.
     */
    private static boolean s_rewarded;

    /**
     * Activity from the most recent call, used for the device id, the ad object and the UI-thread
     * posts.
     */
    private static Activity app;

    public static void loadVideoAd(Activity app, String placementId) {
        RewardVideoAd.app = app;
        s_needShow = 0;
        Log.d(TAG, "loadVideoAd only load placementId:" + placementId);
        RewardVideoAd.loadVideoAd(placementId, 0);
    }

    public static void showVideoAd(Activity app, String placementId, CompletionHandler<String> handler) {
        RewardVideoAd.app = app;
        RewardVideoAd.mHandler = handler;
        // Reset for each show, so a close without a reward in this show reports Error even if an
        // earlier show rewarded.
        s_rewarded = false;
        s_needShow = 0;
        Log.d(TAG, "showVideoAd placementId:" + placementId);
        // A ready ad is shown at once and no load starts; its callbacks report through the handler
        // just stored.
        if (null != mRewardVideoAd && mRewardVideoAd.isAdReady()) {
            Log.d(TAG, "mRewardVideoAd.isAdReady show");
            app.runOnUiThread(new Runnable() {    //外面包一层这个
                @Override
                public void run() {
                    mRewardVideoAd.show();
                }
            });
        } else if (placementId != null && !placementId.isEmpty()) {
            s_needShow = 1;
            Log.d(TAG, "loadVideoAd: again");
            RewardVideoAd.loadVideoAd(placementId, 1);
        } else {
            Log.d(TAG, "showVideoAd: placementId empty");
            // Error is sent right away, as there is neither a ready ad nor an id to load.
            mHandler.complete(ResultCodes.Error.getCode().toString());
        }
    }

    private static void loadVideoAd(String placementId, int needShow) {
        Log.d(TAG, "loadVideoAd: needShow" + needShow);
        // The device id is fetched once and reused as user data for every later ad object.
        if (null == userid)
            userid = GetDeviceId.getDeviceId(app);
        mRewardVideoAd = new ATRewardVideoAd(app, placementId);
        mRewardVideoAd.setUserData(userid, "");
        // Must follow the assignment of mRewardVideoAd, because addSetting works on the object in
        // that field.
        addSetting();
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "onRewardedVideoAdLoaded: ");
                if (s_needShow == 1 && mRewardVideoAd.isAdReady()) {
                    Log.d(TAG, "s_needShow, RewardVideoAd Ready show");
                    s_needShow = 0;
                    app.runOnUiThread(new Runnable() {    //外面包一层这个
                        @Override
                        public void run() {
                            mRewardVideoAd.show();
                        }
                    });
                }

            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.e(TAG, "onRewardedVideoAdFailed: " + adError);
                // Only a pending show reports a load failure; a load-only failure is logged and
                // the handler is not called.
                if (s_needShow == 1) {
                    s_needShow = 0;
                    mHandler.complete(ResultCodes.Error.getCode().toString());
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                Log.d(TAG, "onRewardedVideoAdPlayStart: " + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                Log.d(TAG, "onRewardedVideoAdPlayEnd: " + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdPlayFailed: errorCode: " + adError.toString() + " ATAdInfo : " + entity.toString());
                adError.printStackTrace();
                // A play failure reports Error whatever s_needShow holds.
                mHandler.complete(ResultCodes.Error.getCode().toString());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.d(TAG, "onRewardedVideoAdClosed: " + entity.toString());
                // Closed before the reward: the caller gets Error.
                if (!s_rewarded) mHandler.complete(ResultCodes.Error.getCode().toString());
            }

            // Success is sent only from here.
            @Override
            public void onReward(ATAdInfo entity) {
                //Callback of getting the reward
                s_rewarded = true;
                mHandler.complete(ResultCodes.Success.getCode().toString());
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                Log.d(TAG, "onRewardedVideoAdPlayClicked: " + entity.toString());
            }
        });
        // A ready ad is shown directly while a show is pending; a load-only call waits for showVideoAd.
        if (s_needShow == 1 && mRewardVideoAd.isAdReady()) {
            Log.d(TAG, "RewardVideoAd Ready show");
            s_needShow = 0;
            app.runOnUiThread(new Runnable() {    //外面包一层这个
                @Override
                public void run() {
                    mRewardVideoAd.show();
                }
            });
        } else {
            Log.d(TAG, "RewardVideoAd not Ready load");
            // A load-only call, or a new object not yet ready, starts loading; if s_needShow is 1,
            // onRewardedVideoAdLoaded shows the ad once it arrives.
            mRewardVideoAd.load();
        }
    }

    private static void addSetting() {
        TTRewardedVideoSetting setting = new TTRewardedVideoSetting();
        setting.setRequirePermission(true);
        // network id 15 receives the Toutiao setting
        mRewardVideoAd.addSetting(15, setting);
    }
}
