/*
 * Hosts an HTML game in a DSBridge WebView. onCreate stores the game and user ids from the
 * launching intent in the shared GameUtil singleton, opens the splash ad screen with the
 * orientation GameUtil reports, registers three bridge objects and loads the game's entry file.
 * The ad bridge object reaches this activity only through mHandler, whose messages show or remove
 * the banner. The panel's quit and more buttons open a confirm dialog and an options dialog. A
 * double back press leaves the game, and onDestroy releases the banner and the WebView.
 */
package com.example.littleGame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.littleGame.ads.BannerAd;
import com.example.littleGame.ads.MiniGameSplashAdActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.ui.OptionsDialog;
import com.example.littleGame.ui.ShowDialog;
import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.example.littleGame.utils.UUtils;
import com.yywl.txmeg.huawei.R;

import wendu.dsbridge.DWebView;

public class MiniGameLandscape extends Activity {

    /**
     * These are the two message codes mHandler acts on. A message with any other code falls to the
     * default branch and is ignored.
     */
    public static final int SHOW_BANNER = 0x123;
    public static final int DESTORY_BANNER = 0x124;
    private BannerAd bannerAd;

    /**
     * Built with the no-argument constructor during field initialisation, which runs on the main
     * thread, so banner calls run there even when a message is posted from another thread. One
     * example is the bridge object that is handed this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_BANNER:
                    Bundle bd = msg.getData();
                    // A SHOW_BANNER message must carry its placement id in its data bundle under
                    // placementId. A missing key yields null, which is passed on unchanged.
                    String bannerId = bd.getString("placementId");
                    bannerAd.showBanner(MiniGameLandscape.this, bannerId);
                    break;
                case DESTORY_BANNER:
                    bannerAd.destroyBanner(MiniGameLandscape.this);
                    break;
                default: break;
            }
        }
    };

    private DWebView dwebView;
    private Animation animation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so that mHandler, restart and onDestroy always find a banner object.
        bannerAd = new BannerAd();
        Bundle bd = getIntent().getExtras();
        if(bd != null){
            String appid = (String) bd.get("gameid");
            String uid = (String) bd.get("userid");

            // GameUtil is updated only if both ids are present. If either is missing, GameUtil
            // keeps the game and user it held before, and the rest of onCreate runs against those.
            if(appid != null && uid != null){
                GameUtil.getInstance().setUserId(uid);
                GameUtil.getInstance().setAppId(appid);
                GameUtil.getInstance().setContext(this);
                GameUtil.getInstance().InitDefaultList();
            }
        }
        // Read after the ids are stored, so the value belongs to the game just selected. It is
        // only forwarded to the splash ad activity, which is started on top of this one.
        int orientation = GameUtil.getInstance().getScreenDir();
        setContentView(R.layout.activity_test2);
        Intent intent = new Intent(MiniGameLandscape.this, MiniGameSplashAdActivity.class);
        intent.putExtra("orientation", orientation);
        startActivity(intent);
        dwebView = findViewById(R.id.webview);
        // Only a debuggable build lets a debugger attach; applies to every WebView in the process.
        DWebView.setWebContentsDebuggingEnabled(0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        // The bridge objects are registered before loadUrl so the page's scripts find them from
        // the start: JsApi under the default namespace, local storage under ls, and ad calls under
        // ad.
        dwebView.addJavascriptObject(new JsApi(this), null);
        dwebView.addJavascriptObject(new JsLocalStorageApi(this), "ls");
        dwebView.addJavascriptObject(new AdApi(this, mHandler), "ad");
        dwebView.loadUrl("file://" + GameUtil.getInstance().getGameEntryPath());

        // Hands the live view to GameUtil so other code can reach the running game.
        GameUtil.getInstance().setDWebView(dwebView);

        initUI();
    }

    private void initUI() {
        ImageView btnQuit = findViewById(R.id.btn_game_panel_quit);
        ImageView btnMore = findViewById(R.id.btn_game_panel_more);

        // Confirming finishes this activity directly, without the StartGameActivity check that
        // quit applies on the back-press path. The negative choice leaves the game running.
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("退出按钮点击",new ShowDialog.OnBottomClickListener() {
                    @Override
                    public void positive() {
                        finish();
                    }

                    @Override
                    public void negative() {

                    }
                });
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. Its callbacks act on whatever app id GameUtil
                // holds at that moment.
                OptionsDialog dialog = new OptionsDialog(MiniGameLandscape.this);

                dialog.setOpListener(new OptionsDialog.onOpListener() {
                    @Override
                    public void onRestart() {
                        restart();
                    }

                    @Override
                    public boolean getCollect() {
                        return GameUtil.getInstance().isGameCollect(GameUtil.getInstance().getAppId());
                    }

                    @Override
                    public boolean setCollect() {
                        return GameUtil.getInstance().CollectGameOrDisCollect(GameUtil.getInstance().getAppId());
                    }
                });
                dialog.show();
            }
        });


        // 设置按钮触摸监听事件
        btnQuit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press shrinks the button and the release restores it. The shared animation
                // field keeps only the latest animation.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 动画
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_down);
                    // 开启动画
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 动画
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up);
                    // 开启动画
                    v.startAnimation(animation);
                }

                if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                }

                // Returning false leaves the event unconsumed, so the click listener set above
                // still fires after the press animation.
                return false;
            }
        });

        // 设置按钮触摸监听事件
        btnMore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 动画
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_down);
                    // 开启动画
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 动画
                    animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up);
                    // 开启动画
                    v.startAnimation(animation);

                }

                if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                }

                return false;
            }
        });
    }


    private void showDialog(String content, ShowDialog.OnBottomClickListener listener) {
        ShowDialog showDialog = new ShowDialog();
        showDialog.show(this, content, listener);
    }

    /**
     * Posting through runOnUiThread lets restart be called from any thread. It drops the banner
     * before reloading the current page, so the reloaded game can request a new one.
     */
    public void restart(){
        runOnUiThread(() -> {
            bannerAd.destroy(this);
            dwebView.reload();
        });
    }


    /**
     * Time of the last back press that showed the hint. Starting at 0 means the first press always
     * shows it.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms quits. For example, with a hint at 10000 ms, a press at
        // 11500 ms (gap 1500) quits, while one at 13000 ms (gap 3000) shows the hint again and
        // resets the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            quit();
        }
    }

    private void quit(){
        // When the check reports false, StartGameActivity is opened first, so the user lands there
        // once this activity finishes.
        if(!UUtils.checkMainActivityLaunch(this)){
            Intent i = new Intent(this, StartGameActivity.class);
            startActivity(i);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The banner and the WebView are released before super.onDestroy, while the activity is
        // still a usable context.
        bannerAd.destroy(this);
        dwebView.destroy();
        super.onDestroy();
    }
}
