/*
 * Full-screen activity that shows one opening ad and then finishes. The orientation comes from the
 * launching intent's extras. In portrait a splash ad fills splash_ad_container, and the activity
 * closes when that ad is dismissed or none is available. In any other orientation it asks
 * InterstitialAd to show the configured interstitial and starts a one-second timer. The timer's
 * ticks reach the handler, which finishes the activity when its countdown runs out.
 */
package com.example.littleGame.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.example.littleGame.utils.UUtils;
import com.yywl.txmeg.huawei.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * With portrait orientation this shows a splash ad. Otherwise it shows an interstitial and closes itself
 * after a countdown.
 */
public class MiniGameSplashAdActivity extends Activity {

    final String TAG = "AD-SplashAd-MINIGAME";
    ATSplashAd splashAd;
    private FrameLayout frameLayout = null;
    private Timer timer = null;
    /**
     * Message code that marks a countdown tick; the handler ignores any other message.
     */
    private final int COMPLETED = 0x1234;
    /**
     * Drops by one per tick; starting at 5, ticks at 0 to 5 seconds bring it to -1, so the
     * activity finishes about five seconds after RunTimer starts.
     */
    private int closeTime = 5;
    /**
     * Ticks come from the Timer's background thread; this handler, created with the activity,
     * moves them onto that activity's thread, where finish is called.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                closeTime--;
                if (closeTime < 0) {
                    // Cancelling stops further ticks, so finish is reached only once.
                    timer.cancel();
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras the orientation stays landscape and the interstitial branch is taken.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only the portrait constant selects the splash branch; any other value, such as a
            // landscape constant, goes to the interstitial branch.
            orientation = (int) extras.get("orientation");
            setRequestedOrientation(orientation);
        }

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setContentView(R.layout.splash_ad_show);
            FrameLayout frameLayout = findViewById(R.id.splash_ad_container);

            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            // The ad container takes the full screen width and 85% of the height, e.g. 2340 px
            // tall gives 1989 px.
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);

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
        } else {
            // The timer runs on its own, so the activity closes after the countdown whether or not
            // the interstitial appeared.
            InterstitialAd.showInterstitial(this, UUtils.getRealCfgVal(this, "TopOn_interstitial_id"));
            RunTimer();
        }
    }

    private void RunTimer() {
        // 创建一个Timer实例
        timer = new Timer();
        // 调度timerTask任务，0秒后开始执行任务，之后每隔1秒执行一次任务
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = COMPLETED;
                handler.sendMessage(message);
            }
        }, 0, 1000);
    }

    private long exitTime = 0;

    //  重写onBackPressed，拦截手机系统返回键事件
    @Override
    public void onBackPressed() {
        // A first press only records the time; a second within 2000 ms finishes. Presses at 0 and
        // 1500 ms close the activity; at 0 and 2500 ms the second press starts a new window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
