/*
 * Hosts the app's main page. onCreate opens the splash screen on top, stores the device id as
 * GameUtil's user id, registers three bridge objects on the DWebView (JsApi unnamed, storage as
 * "ls", ads as "ad"), loads index.html from assets and hands the web view to GameUtil. AdApi gets
 * mHandler and posts banner requests to it, so banner work runs on the main thread. onDestroy
 * frees the banner before the web view.
 */
package com.example.littleGame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.littleGame.ads.BannerAd;
import com.example.littleGame.ads.SplashAdActivity;
import com.example.littleGame.game.GameConst;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.ui.LoadingDialog;
import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.GetDeviceId;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.yywl.txmeg.huawei.R;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * The main screen: the app's page from assets, with the same bridge objects as the game screens.
 */
public class StartGameActivity extends Activity {

    private BannerAd bannerAd;

    /**
     * Created with the activity on the main thread, so messages posted here run on that thread. It
     * uses MiniGameLandscape's message codes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MiniGameLandscape.SHOW_BANNER:
                    // The sender must put placementId into the message's data bundle.
                    bannerAd.showBanner(StartGameActivity.this, msg.getData().getString("placementId"));
                    break;
                case MiniGameLandscape.DESTORY_BANNER:
                    bannerAd.destroyBanner(StartGameActivity.this);
                    break;
                default: break;
            }
        }
    };

    private DWebView dwebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerAd = new BannerAd();
        setContentView(R.layout.activity_main);
        startActivity(new Intent(this, SplashAdActivity.class));
        // Set before the page loads, because the "ls" storage is chosen by GameUtil's user id.
        GameUtil.getInstance().setUserId(GetDeviceId.getDeviceId(this));
        dwebView = findViewById(R.id.webview);
        // Remote web debugging is on only when the debuggable flag bit is set in the application
        // info.
        DWebView.setWebContentsDebuggingEnabled(0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        // A null namespace lets the page call JsApi methods by bare name; the other objects need
        // their prefix, as in "ls.setItem".
        dwebView.addJavascriptObject(new JsApi(this), null);
        dwebView.addJavascriptObject(new JsLocalStorageApi(this), "ls");
        dwebView.addJavascriptObject(new AdApi(this, mHandler), "ad");
        dwebView.loadUrl("file:///android_asset/index.html");
        GameUtil.getInstance().setDWebView(dwebView);
    }

    /**
     * Downloads the game of the page's "gameid" through the loading overlay, which unpacks and opens it.
     */
    public void showLoadingView(Object object) throws JSONException {
        String gameid = ((JSONObject) object).getString("gameid");
        String url = DataManager.getInstance().getGameUrl(gameid);
        String path = GameUtil.getInstance().parseRealPath(GameConst.cache);
        // runOnUiThread moves the view lookup and the overlay onto the main thread when the caller
        // runs elsewhere.
        runOnUiThread(() -> new LoadingDialog(this, findViewById(R.id.loading_parent)).load(url, path, gameid));
    }

    @Override
    protected void onDestroy() {
        bannerAd.destroy(this);
        dwebView.destroy();
        super.onDestroy();
    }
}
