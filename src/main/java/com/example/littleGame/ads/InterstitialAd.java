/*
 * Loads and shows full-screen interstitial ads through static state shared by every caller.
 * loadInterstitial only prepares an ad. showInterstitial shows a ready ad at once; otherwise it
 * sets s_needShow to 1 and loads a new ad, which the load callback then shows. The private loader
 * runs on the UI thread of the last activity passed in and replaces mInterstitialAd with a new
 * object each time. Every close loads the next ad for the stored placement id, so one is normally
 * waiting for the following show.
 */
package com.example.littleGame.ads;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

public class InterstitialAd {
    private final static String TAG = "AD-InterstitialAd";
    /**
     * Replaced on each load; the listener and the show Runnables read this field, so they act on
     * the latest object.
     */
    private static ATInterstitial mInterstitialAd;
    /**
     * 1 means a show was requested and the next successful load should display the ad; 0 means
     * load only. Each public call resets it to 0 before deciding.
     */
    private static int s_needShow = -1;

    /**
     * Kept from the last public call and used for every UI-thread post and for the reload after
     * close.
     */
    private static Activity app;
    private static String s_placementId;

    public static void loadInterstitial(Activity app, String placementId) {
        InterstitialAd.app = app;
        s_needShow = 0;
        InterstitialAd.s_placementId = placementId;
        Log.d(TAG, "loadInterstitial: loadInterstitial only load");
        InterstitialAd.loadInterstitial(placementId, 0);
    }

    public static void showInterstitial(Activity app, String placementId) {
        InterstitialAd.app = app;
        s_needShow = 0;
        InterstitialAd.s_placementId = placementId;
        Log.d(TAG, "showInterstitial: ");
        // With a ready ad the show happens immediately and no new load starts.
        if (null != mInterstitialAd && mInterstitialAd.isAdReady()) {
            Log.d(TAG, "mInterstitialAd.isAdReady show");
            app.runOnUiThread(new Runnable() {    //外面包一层这个
                @Override
                public void run() {
                    mInterstitialAd.show();
                }
            });
        } else if (placementId != null && !placementId.isEmpty()) {
            // A null or empty id without a ready ad does nothing at all; otherwise this flag makes
            // onInterstitialAdLoaded show the ad as soon as it arrives.
            s_needShow = 1;
            Log.d(TAG, "showInterstitial: again");
            InterstitialAd.loadInterstitial(placementId, 1);
        }
    }


    private static void loadInterstitial(String placementId, int needShow) {
        Log.d(TAG, "loadInterstitial: needShow:" + needShow);
        app.runOnUiThread(new Runnable() {    //外面包一层这个
            @Override
            public void run() {
                // The whole Runnable runs on the UI thread, so the object is built, given its
                // listener and loaded there.
                mInterstitialAd = new ATInterstitial(app, placementId);
                mInterstitialAd.setAdListener(new ATInterstitialListener() {
                    @Override
                    public void onInterstitialAdLoaded() {
                        //Callback of successful loading ad
                        Log.d(TAG, "onInterstitialAdLoaded: ");
                        // Clearing the flag before showing means a second load callback does not
                        // show the ad again.
                        if (s_needShow == 1 && mInterstitialAd.isAdReady()) {
                            Log.d(TAG, "s_needShow, InterstitialAd Ready show");
                            s_needShow = 0;
                            app.runOnUiThread(new Runnable() {    //外面包一层这个
                                @Override
                                public void run() {
                                    mInterstitialAd.show();
                                }
                            });
                        }

                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        //Callback of failed to load ad
                        Log.e(TAG, "onInterstitialAdLoadFail: " + adError.toString());
                        // A load failure only logs; s_needShow keeps its value, so a pending show
                        // stays pending until another load succeeds.
                        adError.printStackTrace();
                    }

                    @Override
                    public void onInterstitialAdClicked(ATAdInfo entity) {
                        Log.d(TAG, "onInterstitialAdClicked: " + entity.toString());
                    }

                    @Override
                    public void onInterstitialAdShow(ATAdInfo entity) {
                        Log.d(TAG, "onInterstitialAdShow: " + entity.toString());
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo entity) {
                        //Callback of ad close
                        Log.d(TAG, "onInterstitialAdClose: " + entity.toString());
                        // Calls the public load method, which resets s_needShow to 0, so the next
                        // ad is loaded but waits for showInterstitial.
                        loadInterstitial(app, s_placementId);
                    }

                    @Override
                    public void onInterstitialAdVideoStart(ATAdInfo entity) {
                        //Callback of playing ad
                        Log.d(TAG, "onInterstitialAdVideoStart: " + entity.toString());
                    }

                    @Override
                    public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                        //Callback of ad end play
                        Log.d(TAG, "onInterstitialAdVideoEnd: " + entity.toString());
                    }


                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        Log.e(TAG, "onInterstitialAdVideoError: " + adError.toString());
                        adError.printStackTrace();
                    }
                });
                // A new object that already reports ready is shown directly while a show is pending;
                // a load-only call loads it again and waits for showInterstitial.
                if (s_needShow == 1 && mInterstitialAd.isAdReady()) {
                    Log.d(TAG, "InterstitialAd Ready show");
                    s_needShow = 0;
                    mInterstitialAd.show();
                } else {
                    Log.d(TAG, "InterstitialAd not Ready load");
                    mInterstitialAd.load();
                }
            }
        });

    }
}
