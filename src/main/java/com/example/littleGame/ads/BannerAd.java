/*
 * Places one banner ad at the bottom of the activity's bannerLayout container and removes it when
 * it fails, closes or is torn down. showBanner builds a wrapper FrameLayout inside bannerLayout on
 * first use, then one ATBannerView with a listener, and starts its load. While either object
 * exists, its setup step is skipped, so repeated calls reuse it. clearBannerAd drops only the
 * banner view, so the next showBanner builds and loads a new one; destroy also removes the
 * wrapper.
 */
package com.example.littleGame.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.yywl.txmeg.huawei.R;

public class BannerAd {
    private final String TAG = "AD-BANNER";
    private ATBannerView mBannerView;
    private int s_loaded = -1;
    private FrameLayout frameLayout;

    public void showBanner(Activity app, String s_bannerId) {
        if (null == frameLayout) {
            // The layout must contain a view with id bannerLayout; the wrapper is added to it once
            // and kept until destroy.
            FrameLayout bannerLayout = app.findViewById(R.id.bannerLayout);
            frameLayout = new FrameLayout(app);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(params);
            bannerLayout.addView(frameLayout);
        }

        // Only one banner view exists at a time; while it is set, further calls neither add nor
        // reload anything.
        if (null == mBannerView) {
            mBannerView = new ATBannerView(app);

            mBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    //Callback of successful loading ad.
                    Log.d(TAG, "onBannerLoaded:");
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    //Callback of failed to load ad.
                    Log.e(TAG, "onBannerFailed: " + adError.toString());
                    adError.printStackTrace();
                    // A failed load detaches and forgets the view, so the next showBanner call
                    // creates a fresh banner instead of reusing this one.
                    clearBannerAd();
                }

                @Override
                public void onBannerClicked(ATAdInfo entity) {
                    //Callback of on ad click
                    Log.d(TAG, "onBannerClicked: " + entity.toString());
                }

                @Override
                public void onBannerShow(ATAdInfo entity) {
                    Log.d(TAG, "onBannerShow: " + entity.toString());
                }

                @Override
                public void onBannerClose(ATAdInfo entity) {
                    //Callback of on ad closed
                    clearBannerAd();
                    Log.d(TAG, "onBannerClose: ");
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo entity) {
                    //Callback of banner auto refreshed
                    Log.d(TAG, "onBannerAutoRefreshed: " + entity.toString());
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    //Callback of banner auto refresh failed
                    clearBannerAd();
                    Log.e(TAG, "onBannerAutoRefreshFail: " + adError.toString());
                    adError.printStackTrace();
                }
            });

            // The banner is 50dp high and wraps its content in width. At a density of 3.0
            // that is 150 px.
            int height = dip2px(50, app);
            frameLayout.addView(mBannerView, FrameLayout.LayoutParams.WRAP_CONTENT, height);
            // The params are read back after addView, because addView attached the
            // FrameLayout.LayoutParams that hold the width and height.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBannerView.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            frameLayout.setLayoutParams(layoutParams);

            // The unit id is set before loadAd; a later call with a different id has no effect
            // while a banner view exists.
            mBannerView.setUnitId(s_bannerId);
            mBannerView.loadAd();
        }
    }

    public int dip2px(float dpValue, Activity app) {
        final float scale = app.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 50dp at density 2.625 gives 131.25 + 0.5 =
        // 131.75, which truncates to 131.
        return (int) (dpValue * scale + 0.5f);
    }

    private void clearBannerAd() {
        // Does nothing when no banner is shown, so it can run from several callbacks and from
        // destroy in any order.
        if (null != mBannerView && null != frameLayout) {
            frameLayout.removeView(mBannerView);
            mBannerView = null;
        }
    }

    public void destroyBanner(Activity app) {
        clearBannerAd();
    }

    public void destroy(Activity app) {
        clearBannerAd();

        // The wrapper is taken out of bannerLayout and cleared, so the next showBanner rebuilds it
        // from scratch.
        if (null != frameLayout) {
            FrameLayout bannerLayout = app.findViewById(R.id.bannerLayout);
            bannerLayout.removeView(frameLayout);
            frameLayout = null;
        }
    }
}
