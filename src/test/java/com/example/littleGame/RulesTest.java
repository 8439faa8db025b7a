/*
 * Checks the game layer's rules one at a time through the shared GameUtil, DataManager, storage,
 * downloader, unzip, ad and dialog code. Every test starts from userAndCatalog, which points the
 * GameUtil singleton at the test application, the test user and game ga, and replaces the
 * DataManager catalog with two games. Tests that replace the catalog, such as the history and
 * unzip ones, leave it changed until the next reset.
 */
package com.example.littleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.littleGame.ads.RewardVideoAd;
import com.example.littleGame.game.GameConst;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.ui.ShowDialog;
import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.LocalStorage;
import com.example.littleGame.utils.LocalStorageHelp;
import com.example.littleGame.utils.Unzip;
import com.yywl.txmeg.huawei.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

public class RulesTest extends AppTest {
    /**
     * GameUtil is a singleton, so this is the same object the code under test uses, and state set
     * on it carries across tests unless userAndCatalog sets it again.
     */
    private final GameUtil games = GameUtil.getInstance();

    /** Records what a CompletionHandler is given. */
    static class Results implements CompletionHandler<Object> {
        /**
         * Values are kept in call order, and a null entry records a completion that carried no
         * value, as the failed download below gives.
         */
        final List<Object> values = new ArrayList<>();

        @Override
        public void complete(Object retValue) {
            values.add(retValue);
        }

        /**
         * Completions without a value and progress updates are ignored, so only complete(Object)
         * calls are counted.
         */
        @Override
        public void complete() {
        }

        @Override
        public void setProgressData(Object value) {
        }
    }

    /**
     * The version strings here, "2" for ga and "1" for gb, are what the version check compares
     * against, and ga as app id is the folder that relative paths resolve under.
     */
    @Before
    public void userAndCatalog() {
        games.setContext(app);
        games.setUserId(uid);
        games.setAppId("ga");
        DataManager.getInstance().setGameList(new ArrayList<>(Arrays.asList(new GameInfo("ga", "A", "", "", "2"),
                new GameInfo("gb", "B", "", "", "1"))));
    }

    @Test
    public void pathsAndOrientation() throws Exception {
        String files = app.getFilesDir().getPath();
        assertEquals(files + "/caches/" + uid + "/a", games.parseRealPath("wx://cache/a"));
        assertEquals(files + "/users/" + uid + "/b", games.parseRealPath("wx://user/b"));
        assertEquals(files + "/games/ga/c/d", games.parseRealPath("c/d"));
        assertEquals(files + "/games/ga", games.getRealFilePath(GameConst.GAME_FILE_PATH));

        // Orientation is read from the installed page: a screen meta with content landscape gives
        // 0, and a page without it gives 1.
        installGame("ga", "<meta name='screen' content='landscape'>");
        assertEquals(0, games.getScreenDir());
        installGame("ga", "<html></html>");
        assertEquals(1, games.getScreenDir());
    }

    @Test
    public void isGameExistClearsAGameWhoseStoredVersionDiffers() throws Exception {
        JsApi api = new JsApi(app);
        File entry = installGame("ga", "<html></html>");
        // The stored version "1" differs from the catalog's "2" for ga, so isGameExist answers
        // false and deletes the game's folder, the entry file's parent.
        games.setGameVersion("ga", "1");
        assertFalse(api.isGameExist(new JSONObject().put("gameid", "ga")));
        assertFalse(entry.getParentFile().exists());

        // After reinstalling, a stored version equal to the catalog's "2" makes the game count as
        // present.
        installGame("ga", "<html></html>");
        games.setGameVersion("ga", "2");
        assertTrue(api.isGameExist(new JSONObject().put("gameid", "ga")));
    }

    @Test
    public void collectTogglesAndSkipsAnIdMissingFromTheCatalog() {
        assertFalse(games.isGameCollect("ga"));
        // CollectGameOrDisCollect returns the new state, true after adding and false after
        // removing, while an id absent from the catalog is never collected and gives false.
        assertTrue(games.CollectGameOrDisCollect("ga"));
        assertTrue(games.isGameCollect("ga"));
        assertFalse(games.CollectGameOrDisCollect("ga"));
        assertFalse(games.CollectGameOrDisCollect("missing"));
    }

    @Test
    public void historyKeepsOneEntryAGameNewestFirst() {
        // History is stored as JSON under the key history, for the id "100000" and the user.
        games.setGameHistory("ga");
        assertTrue(LocalStorageHelp.getInstance(app, "100000", uid).getItem("history").contains("\"game_name\":\"ga\""));
        games.setGameHistory("gb");
        // Playing ga again moves it to the front instead of adding a second entry, so history
        // reads ga, then gb.
        games.setGameHistory("ga");
        // With the catalog emptied, InitDefaultList can only rebuild it from history: two games,
        // ga first, and gb still named B.
        DataManager.getInstance().setGameList(new ArrayList<>());
        games.InitDefaultList();
        List<GameInfo> restored = DataManager.getInstance().getGameList();
        assertEquals(2, restored.size());
        assertEquals("ga", restored.get(0).getId());
        assertEquals("B", restored.get(1).getName());
    }

    @Test
    public void downloaderQueuesPastSixAndCompletesAFailureWithNull() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        // Seven files are served, one more than the six downloads allowed at once, so the seventh
        // has to wait.
        for (int i = 0; i < 7; i++) files.put("f" + i, new byte[]{(byte) i});
        String base = serve(files);
        Results results = new Results();
        String dir = games.parseRealPath(GameConst.cache);
        for (int i = 0; i < 7; i++) Downloader.addLoadTask(dir, base + "f" + i, (CompletionHandler) results);
        // loadTaskInfo is a private static list read by reflection, and right after seven adds it
        // holds exactly one waiting task.
        Field queue = Downloader.class.getDeclaredField("loadTaskInfo");
        queue.setAccessible(true);
        assertEquals(1, ((List<?>) queue.get(null)).size());
        // A URL the server lacks makes an eighth task that must still complete, but with null.
        Downloader.addLoadTask(dir, base + "missing", (CompletionHandler) results);
        // Eight values are awaited, seven file names and one null, and f6 ends up stored under its
        // own name in the cache folder.
        runDownloads(() -> results.values.size() == 8);
        assertTrue(results.values.contains(null));
        assertTrue(results.values.contains("f6"));
        assertTrue(new File(dir, "f6").exists());
    }

    @Test
    public void storageIsPerGameAndUser() {
        LocalStorage first = LocalStorageHelp.getInstance(app, "store", uid + "a");
        LocalStorage second = LocalStorageHelp.getInstance(app, "store", uid + "b");
        first.setItem("k", "1");
        second.setItem("k", "2");
        assertEquals("1", first.getItem("k"));
        assertEquals("2", second.getItem("k"));
        assertNull(LocalStorageHelp.getInstance(app, "other", uid + "a").getItem("k"));
        assertEquals("k", first.getKey(0));
        assertNull(first.getKey(1));
        assertNull(first.getKey(-1));
    }

    @Test
    public void aFileThatIsNotAZipFailsWithItsMessageAndTheOverlayOpensNoGame() throws Exception {
        File notZip = new File(app.getFilesDir(), "bad.zip");
        write(notZip, "not a zip".getBytes());
        Results results = new Results();
        // get() blocks until the unzip's background part ends, and the result is read only after
        // idling, since the handler is checked afterwards.
        new Unzip((CompletionHandler) results).execute(notZip.getPath(), app.getFilesDir().getPath() + "/out").get();
        idle(10);
        // For bytes that are not a zip, the handler receives a non-null value, the error message.
        assertNotNull(results.values.get(0));

        // The second half goes through the main screen, where the catalog's URL serves the same
        // bad bytes, so the download succeeds but unpacking fails.
        StartGameActivity main = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        games.setUserId(uid);
        // Earlier starts, such as the main screen's own launches, are cleared, so any activity
        // started later would come from the failed game.
        shadowOf(app).clearNextStartedActivities();
        String base = serve(Collections.singletonMap("bad.zip", "not a zip".getBytes()));
        DataManager.getInstance().setGameList(new ArrayList<>(Collections.singletonList(new GameInfo("gbad", "Bad", "", base + "bad.zip", "1"))));
        main.showLoadingView(new JSONObject().put("gameid", "gbad"));
        File cached = new File(games.parseRealPath("wx://cache/bad.zip"));
        runDownloads(cached::exists);
        // Repeated short idles and sleeps give the background unzip and its answer time to arrive
        // before the checks.
        for (int i = 0; i < 100; i++) {
            idle(20);
            Thread.sleep(20);
        }
        // A failed unzip must start no game, leave no entry file and empty loading_parent.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(app.getFilesDir(), "games/gbad/test.html").exists());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.loading_parent)).getChildCount());
    }

    @Test
    public void anEmptyRewardPlacementAnswersError() throws Exception {
        StartGameActivity main = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        Results results = new Results();
        // The static mRewardVideoAd is cleared so no ad from an earlier test is present, and with
        // an empty placement id, which never fills, the handler must get exactly "1".
        RewardVideoAd.mRewardVideoAd = null;
        RewardVideoAd.showVideoAd(main, "", (CompletionHandler) results);
        assertEquals(Collections.singletonList("1"), results.values);
    }

    @Test
    public void backQuitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        MiniGamePortrait game = openGame(MiniGamePortrait.class, "ga", "<html></html>");
        // A first press arms the quit, and after 2.1 seconds the window has passed, so the next
        // press only arms it again while the one right after it finishes.
        game.onBackPressed();
        Thread.sleep(2100);
        game.onBackPressed();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void theDialogAsksItsQuestionAndEachButtonReachesItsListener() {
        StartGameActivity main = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        ShowDialog.OnBottomClickListener listener = new ShowDialog.OnBottomClickListener() {
            @Override
            public void positive() {
                answers.add("yes");
            }

            @Override
            public void negative() {
                answers.add("no");
            }
        };
        // Yes calls positive and dismisses the dialog, then a second dialog's no calls negative,
        // so answers reads yes, then no.
        new ShowDialog().show(main, "Play?", listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Play?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        new ShowDialog().show(main, "Play?", listener);
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertEquals(Arrays.asList("yes", "no"), answers);
    }
}
