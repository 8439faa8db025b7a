/*
 * Checks start-up. The application object sets up the download library, the ad config value and
 * analytics logging. The main screen loads its bundled page, opens the splash ad, and downloads
 * and launches a game when the page calls downloadGameFile. The splash ad shows in its container,
 * then finishes.
 */
package com.example.littleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.example.littleGame.ads.SplashAdActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.utils.UUtils;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.tendcloud.tenddata.TCAgent;
import com.yywl.txmeg.huawei.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import wendu.dsbridge.DWebView;

public class StartTest extends AppTest {

    @Test
    public void appStartSetsUpDownloadsAdsAndAnalytics() {
        assertTrue(app instanceof MyApplication);
        assertEquals(app, FileDownloadHelper.getAppContext());
        // getRealCfgVal maps the name TopOn_appid to the configured value topon_app.
        assertEquals("topon_app", UUtils.getRealCfgVal(app, "TopOn_appid"));
        assertTrue(TCAgent.LOG_ON);
    }

    @Test
    public void mainScreenLoadsItsPageOpensTheSplashAndDownloadsAGame() throws Exception {
        StartGameActivity main = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        DWebView web = web(main);
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(SplashAdActivity.class.getName(), startedActivity());

        String base = serve(Collections.singletonMap("g1.zip", zip("test.html", "<html>portrait</html>")));
        DataManager.getInstance().setGameList(new ArrayList<>(Collections.singletonList(new GameInfo("g1", "Game 1", "", base + "g1.zip", "3"))));
        // The bridge method is invoked as the page would invoke it, with the game's zip served
        // locally, so g1 is unpacked, the portrait screen starts and the catalog version "3" is
        // stored for g1.
        call(web, "downloadGameFile", new JSONObject().put("gameid", "g1"), null);
        File entry = new File(app.getFilesDir(), "games/g1/test.html");
        // Waits for both the entry file and a started activity, since unpacking and launching
        // complete at different times.
        runDownloads(() -> entry.exists() && shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MiniGamePortrait.class.getName(), startedActivity());
        assertEquals("3", GameUtil.getInstance().getGameVersion("g1"));
    }

    @Test
    public void splashShowsInItsContainerAndFinishesOnDismiss() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_ad_container);
        // After 100 ms the ad view sits in the container, and after 3000 ms more the ad is
        // dismissed and the activity is finishing.
        idle(100);
        assertEquals(1, container.getChildCount());
        assertTrue(!splash.isFinishing());
        idle(3000);
        assertTrue(splash.isFinishing());
    }
}
