/*
 * Launch-style activity that shows a splash ad sized to the current screen orientation and
 * finishes when the ad is dismissed or none can be shown. onCreate reads the configuration
 * orientation and locks the activity to the matching sensor orientation. It then resizes
 * splash_ad_container and passes it, the configured placement id and a listener to ATSplashAd. The
 * back key closes the activity only when pressed twice within two seconds.
 */
package com.example.littleGame.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.example.littleGame.utils.UUtils;
import com.yywl.txmeg.huawei.R;

public class SplashAdActivity extends Activity {

    final String TAG = "AD-SplashAd";
    ATSplashAd splashAd;
    private long exitTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_show);
        FrameLayout frameLayout = findViewById(R.id.splash_ad_container);

        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        int orientation = this.getResources().getConfiguration().orientation;
        // Landscape keeps the full height but narrows the container to 90% of the width, e.g. 2340
        // px wide gives 2106 px.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses the full width and 85% of the height, e.g. 2340 px tall gives 1989 px.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
        } else {
            // Any other configuration value, such as undefined, is treated like portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
        }

        String placementID = UUtils.getRealCfgVal(this, "TopOn_splashad_id");
        splashAd = new ATSplashAd(this, frameLayout, placementID, null, new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded: ");
            }

            @Override
            public void onNoAdError(AdError adError) {
                Log.e(TAG, "onNoAdError: " + adError.toString());
                adError.printStackTrace();
                // With no ad to show, the activity closes at once instead of waiting.
                finish();
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                Log.d(TAG, "onAdShow: " + entity.toString());
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                Log.d(TAG, "onAdClick: " + entity.toString());
            }

            @Override
            public void onAdDismiss(ATAdInfo entity) {
                Log.d(TAG, "onAdDismiss: " + entity.toString());
                finish();
            }

            @Override
            public void onAdTick(long l) {
                Log.d(TAG, "onAdTick: " + l);
            }
        });
    }

    //  重写onBackPressed，拦截手机系统返回键事件
    @Override
    public void onBackPressed() {
        // The first press only stores the time and is consumed; a second press within 2000 ms
        // calls finish, while a later one starts a new window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
