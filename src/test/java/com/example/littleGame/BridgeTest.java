package com.example.littleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.utils.LocalStorageHelp;
import com.yywl.txmeg.huawei.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.DWebView;

public class BridgeTest extends AppTest {

    /**
     * Takes key and value in pairs: json("path", "x") gives {"path":"x"}. An odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static JSONObject json(Object... keyValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static boolean logged(String tag, String text) {
        // Matches any log line for the tag that contains the text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private File file(String path) {
        // Relative to the app's files folder, where the game and user folders live.
        return new File(app.getFilesDir(), path);
    }

    @Test
    public void filesReadWriteCopyDeleteAndUnzipThroughThePage() throws Exception {
        DWebView web = web(openGame(MiniGamePortrait.class, "f1", "<html></html>"));
        // Calls without a callback return their answer directly.
        assertEquals(true, call(web, "makeDir", json("path", "wx://user"), null));
        assertEquals(true, call(web, "writeFileSync", json("path", "wx://user/a.txt", "data", "hi", "encoding", "utf-8"), null));
        // Reading adds a trailing newline: "hi" is written and "hi\n" comes back.
        assertEquals("hi\n", call(web, "readFileSync", json("name", "wx://user/a.txt"), null));
        // A missing file reads as null, which arrives as JSONObject.NULL.
        assertEquals(JSONObject.NULL, call(web, "readFileSync", json("name", "wx://user/none.txt"), null));
        assertEquals(true, call(web, "exists", json("name", "wx://user/a.txt"), null));
        // A relative path resolves under the current game's folder, games/f1.
        assertEquals(file("games/f1/x/y").getPath(), call(web, "getRealPath", json("path", "x/y"), null));
        assertEquals("wx://user", call(web, "getUserDataPath", json(), null));

        // With a callback, the answer arrives later as a script, which awaitJs waits for.
        call(web, "writeFile", json("path", "b.txt", "data", "game file", "encoding", "utf-8"), "w");
        assertEquals("window.w(true);delete window.w", awaitJs(web, "w"));
        call(web, "readFile", json("name", "b.txt"), "r");
        // The string reaches the page JSON-quoted, with the added newline escaped.
        assertEquals("window.r(\"game file\\n\");delete window.r", awaitJs(web, "r"));
        call(web, "copyFile", json("srcPath", "b.txt", "destPath", "wx://user/c.txt"), "c");
        awaitJs(web, "c");
        call(web, "saveFile", json("srcPath", "b.txt", "destPath", "wx://user/s.txt"), "s");
        awaitJs(web, "s");
        // Both copyFile and saveFile leave their result in this user's folder.
        assertTrue(file("users/" + uid + "/c.txt").exists() && file("users/" + uid + "/s.txt").exists());
        call(web, "deleteFile", json("name", "b.txt"), "del");
        assertEquals("window.del(true);delete window.del", awaitJs(web, "del"));
        // deleteFile on a relative name removes the file from the game folder.
        assertFalse(file("games/f1/b.txt").exists());

        // The nested entry checks that unzip creates the missing sub folder.
        write(file("users/" + uid + "/z.zip"), zip("sub/in.txt", "zipped"));
        call(web, "unzip", json("srcPath", "wx://user/z.zip", "destPath", "wx://user/out"), "u");
        // null in the callback means the unpack succeeded.
        assertEquals("window.u(null);delete window.u", awaitJs(web, "u"));
        assertTrue(file("users/" + uid + "/out/sub/in.txt").exists());
    }

    @Test
    public void downloadFileCompletesWithTheFileName() throws Exception {
        DWebView web = web(openGame(MiniGamePortrait.class, "d1", "<html></html>"));
        // The server knows only data.bin; any other path answers 404.
        String base = serve(Collections.singletonMap("data.bin", "payload".getBytes()));
        // With path "", the file lands in caches/<uid> under the url's file name.
        call(web, "downloadFile", json("url", base + "data.bin", "path", "", "gameid", "d1", "imgurl", "", "gamename", ""), "dl");
        // The final answer ends with deleting the callback, so waiting for that suffix skips any
        // earlier scripts.
        runDownloads(() -> String.valueOf(lastJs(web)).endsWith("delete window.dl"));
        // The callback receives only the file name, not the full path.
        assertEquals("window.dl(\"data.bin\");delete window.dl", lastJs(web));
        assertTrue(file("caches/" + uid + "/data.bin").exists());
    }

    @Test
    public void gameControlRunsChecksNavigatesAndQuits() throws Exception {
        StartGameActivity main = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        // Set after setup, replacing the device id that onCreate stored, so storage and user
        // folders belong to this test's user.
        GameUtil.getInstance().setUserId(uid);
        // Drops the splash screen started in onCreate, so startedActivity reports only what the
        // game calls start.
        shadowOf(app).clearNextStartedActivities();
        DWebView web = web(main);
        String base = serve(Collections.singletonMap("r2.zip", zip("test.html", "<html>landscape</html>")));
        // r1 has no download url and is installed below; r2 exists only as the served zip. A
        // mutable list is used.
        DataManager.getInstance().setGameList(new ArrayList<>(Arrays.asList(new GameInfo("r1", "Run 1", "", "", "1"),
                new GameInfo("r2", "Run 2", "", base + "r2.zip", "1"))));

        installGame("r1", "<html></html>");
        // An installed game opens the portrait screen at once.
        call(web, "runMiniGame", json("gameid", "r1"), null);
        assertEquals(MiniGamePortrait.class.getName(), startedActivity());
        call(web, "runMiniGame", json("gameid", "r2"), null);
        // r2 must first be downloaded and unpacked. peek waits for the start without consuming it,
        // so startedActivity can read it next.
        runDownloads(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MiniGameLandscape.class.getName(), startedActivity());
        // After unpacking, the game counts as installed.
        assertEquals(true, call(web, "isGameExist", json("gameid", "r2"), null));

        String list = "[{\"id\":\"r1\",\"name\":\"Run 1\",\"imgurl\":\"\",\"downUrl\":\"\",\"version\":\"1\"}]";
        // navigateTo first asks in a dialog; pressing yes answers true and opens the target game.
        call(web, "navigateTo", json("gameid", "r1", "url", "", "extraData", "{}", "list", list), "nav");
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals("window.nav(true);delete window.nav", awaitJs(web, "nav"));
        assertEquals(MiniGamePortrait.class.getName(), startedActivity());
        // The history stored under that id for this user now contains r1.
        assertTrue(LocalStorageHelp.getInstance(app, "100000", uid).getItem("history").contains("r1"));

        call(web, "quitApp", json(), null);
        // quitApp finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void storageKeepsKeysPerGameAndUser() throws Exception {
        // A fresh uid gives the store no keys at the start.
        DWebView web = web(openGame(MiniGamePortrait.class, "s1", "<html></html>"));
        call(web, "ls.setItem", json("key", "k1", "value", "v1"), null);
        call(web, "ls.setItem", json("key", "k2", "value", "v2"), null);
        assertEquals("v1", call(web, "ls.getItem", json("key", "k1"), null));
        // The "ls" prefix reaches JsLocalStorageApi; two keys give length 2.
        assertEquals(2, call(web, "ls.getLength", json(), null));
        // Index 1 is the second key set.
        assertEquals("k2", call(web, "ls.getKey", json("index", 1), null));
        call(web, "ls.removeItem", json("key", "k1"), null);
        // A removed key reads as null.
        assertEquals(JSONObject.NULL, call(web, "ls.getItem", json("key", "k1"), null));
        call(web, "ls.clear", json(), null);
        assertEquals(0, call(web, "ls.getLength", json(), null));
    }

    @Test
    public void adsRewardTheVideoAndShowAndDestroyTheBanner() throws Exception {
        MiniGamePortrait game = openGame(MiniGamePortrait.class, "a1", "<html></html>");
        DWebView web = web(game);
        call(web, "ad.loadVideoAd", json("placementId", "default"), null);
        call(web, "ad.loadVideoAd", json("placementId", "default"), null);
        idle(100);
        // Loading twice starts no playback.
        assertFalse(logged("AD-RewardVideoAd", "onRewardedVideoAdPlayStart"));
        call(web, "ad.showVideoAd", json("placementId", "default"), "v");
        // The show call answers "0" through its callback.
        assertEquals("window.v(\"0\");delete window.v", awaitJs(web, "v"));

        call(web, "ad.showBanner", json("placementId", "default"), null);
        idle(100);
        // The banner view sits inside a wrapper, which is the first child of bannerLayout.
        ViewGroup wrapper = (ViewGroup) ((ViewGroup) game.findViewById(R.id.bannerLayout)).getChildAt(0);
        assertTrue(wrapper.getChildAt(0) instanceof ATBannerView);
        call(web, "ad.destroyBanner", json(), null);
        idle(100);
        // destroyBanner empties the wrapper but keeps the wrapper itself.
        assertEquals(0, wrapper.getChildCount());

        call(web, "ad.loadInterstitial", json("placementId", "i1"), null);
        idle(100);
        call(web, "ad.loadInterstitial", json("placementId", "i1"), null);
        idle(100);
        // Loading alone logs a load and no show.
        assertTrue(logged("AD-InterstitialAd", "onInterstitialAdLoaded"));
        assertFalse(logged("AD-InterstitialAd", "onInterstitialAdShow"));
        call(web, "ad.showInterstitial", json("placementId", "i2"), null);
        idle(100);
        // showInterstitial with i2 still leads to a logged show.
        assertTrue(logged("AD-InterstitialAd", "onInterstitialAdShow"));
    }

    @Test
    public void deviceAndCatalogCalls() throws Exception {
        DWebView web = web(openGame(MiniGamePortrait.class, "c1", "<html></html>"));
        // Copies the content text to the system clipboard.
        call(web, "ad.setPtimatyClip", json("content", "copied"), null);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // isHasOpenId is sent as the string "0", and the answer is a JSON string parsed here.
        JSONObject info = new JSONObject((String) call(web, "ad.get_android_info", json("isHasOpenId", "0"), null));
        assertEquals("1.0", info.getString("app_version"));

        write(file("users/" + uid + "/shot.png"), new byte[]{1, 2, 3});
        // 0 is ResultCodes.Success; the image then sits in Pictures under the same name.
        assertEquals(0, call(web, "ad.saveAlbum", json("path", "wx://user/shot.png"), null));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png").exists());

        // The method name and the "evnet_id" key are used exactly as the bridge expects them.
        call(web, "ad.add_userlog", json("content", "{\"level\":3}", "evnet_id", "win", "event_label", "l1"), null);
        // The log line holds the event id, the label and the content parsed into a map.
        assertTrue(logged("TCAgent", "win l1 {level=3}"));

        Map<String, byte[]> files = new HashMap<>();
        files.put("c1.png", new byte[]{9});
        String base = serve(files);
        // The catalog entry's icon url points at the local server.
        String list = "[{\"id\":\"c1\",\"name\":\"Catalog 1\",\"imgurl\":\"" + base + "c1.png\",\"downUrl\":\"\",\"version\":\"1\"}]";
        call(web, "ad.setMinigameList", json("list", list), null);
        // The name is available as soon as the call returns, while the icon is fetched in the
        // background into icons/c1.png.
        assertEquals("Catalog 1", DataManager.getInstance().getGameName("c1"));
        File icon = file("icons/c1.png");
        runDownloads(icon::exists);
        // getGameInfo returns the current game's catalog entry, c1, as a JSON string.
        assertEquals("Catalog 1", new JSONObject((String) call(web, "ad.getGameInfo", json(), null)).getString("name"));
    }

    @Test
    public void bridgeSelfTestCallsAnswerAndCountDown() throws Exception {
        DWebView web = web(openGame(MiniGamePortrait.class, "t1", "<html></html>"));
        // The synchronous self-test methods return these exact strings.
        assertEquals("x［syn call］", call(web, "testSyn", "x", null));
        assertEquals("testNoArgSyn called [ syn call]", call(web, "testNoArgSyn", null, null));
        call(web, "testAsyn", "x", "a");
        // No wait is needed here, because the asynchronous self-test answers before call returns.
        assertEquals("window.a(\"x [ asyn call]\");delete window.a", lastJs(web));
        call(web, "testNoArgAsyn", null, "n");
        assertEquals("window.n(\"testNoArgAsyn   called [ asyn call]\");delete window.n", lastJs(web));

        // callProgress answers through p repeatedly. The first value, 10, appears after 100 ms,
        // and 1 appears after nine more seconds of moved clock. The call with 0 is the last one
        // and deletes the callback. idle moves the paused clock, so no real seconds pass.
        call(web, "callProgress", null, "p");
        idle(100);
        assertEquals("window.p(10)", lastJs(web));
        for (int second = 0; second < 9; second++) idle(1000);
        assertEquals("window.p(1)", lastJs(web));
        idle(1000);
        idle(1000);
        assertEquals("window.p(0);delete window.p", lastJs(web));
    }
}
