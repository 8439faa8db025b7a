/*
 * Drives the app's screens through Robolectric: the launcher that lists zips from the external
 * littleGame folder, the game screen with its splash, back handling and panels, the landscape
 * splash, and a shortcut launch. The tests share the GameUtil and DataManager singletons, so each
 * one sets the catalog or history it needs before acting.
 */
package com.example.littleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.littleGame.ads.MiniGameSplashAdActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.utils.LocalStorageHelp;
import com.yywl.txmeg.huawei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreensTest extends AppTest {

    @Test
    public void testLauncherListsZipsOpensAGameRefreshesAndClears() throws Exception {
        // The launcher lists zips placed in the littleGame folder on external storage by file
        // name.
        File dir = new File(Environment.getExternalStorageDirectory(), "littleGame");
        // The page holds only the word landscape, with no meta tag, yet opening it still starts
        // MiniGameLandscape.
        write(new File(dir, "q1.zip"), zip("test.html", "<html>landscape</html>"));
        QuickStartGameActivity quick = Robolectric.buildActivity(QuickStartGameActivity.class).setup().get();
        ListView list = quick.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        assertEquals("q1.zip", ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());

        // The row's button unpacks q1.zip into games/q1, named after the zip without its
        // extension.
        list.getChildAt(0).findViewById(R.id.btn).performClick();
        assertTrue(new File(app.getFilesDir(), "games/q1/test.html").exists());
        assertEquals(MiniGameLandscape.class.getName(), startedActivity());

        write(new File(dir, "q2.zip"), zip("test.html", "<html></html>"));
        // btn_start_game rescans the folder, so the newly written q2.zip makes two rows.
        quick.findViewById(R.id.btn_start_game).performClick();
        assertEquals(2, list.getAdapter().getCount());

        // Clearing removes installed games and the cache and user folders named 100000.
        quick.findViewById(R.id.btn_clear_cache).performClick();
        assertFalse(new File(app.getFilesDir(), "games/q1").exists());
        assertFalse(new File(app.getFilesDir(), "caches/100000").exists());
        assertFalse(new File(app.getFilesDir(), "users/100000").exists());
    }

    @Test
    public void gameScreenLoadsTheGameOpensItsSplashAndQuitsOnBackTwice() throws Exception {
        MiniGamePortrait game = openGame(MiniGamePortrait.class, "p1", "<html></html>");
        File entry = new File(app.getFilesDir(), "games/p1/test.html");
        assertEquals("file://" + entry.getPath(), shadowOf(web(game)).getLastLoadedUrl());
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(MiniGameSplashAdActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(1, splash.getIntExtra("orientation", -1));

        // Two presses in a row finish the game and start StartGameActivity.
        game.onBackPressed();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
        assertEquals(StartGameActivity.class.getName(), startedActivity());
    }

    @Test
    public void landscapeSplashShowsAnInterstitialAndClosesAfterItsCountdown() throws Exception {
        // Orientation 0 is landscape, and the loop allows up to 100 rounds of idle plus a 100 ms
        // sleep for the interstitial and its countdown to finish the activity.
        Intent intent = new Intent(app, MiniGameSplashAdActivity.class).putExtra("orientation", 0);
        MiniGameSplashAdActivity splash = Robolectric.buildActivity(MiniGameSplashAdActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            idle(100);
            Thread.sleep(100);
        }
        assertTrue(splash.isFinishing());
    }

    @Test
    public void shortcutLaunchRestoresTheCatalogFromHistory() throws Exception {
        // History is written while h1 is in the catalog, then the catalog is emptied, so the name
        // can only return through history when the shortcut intent with gameid and userid opens
        // the game.
        installGame("h1", "<html></html>");
        GameUtil.getInstance().setContext(app);
        GameUtil.getInstance().setUserId(uid);
        DataManager.getInstance().setGameList(new ArrayList<>(Collections.singletonList(new GameInfo("h1", "History 1", "", "", "1"))));
        GameUtil.getInstance().setGameHistory("h1");
        DataManager.getInstance().setGameList(new ArrayList<>());

        Intent shortcut = new Intent(app, MiniGamePortrait.class).putExtra("gameid", "h1").putExtra("userid", uid);
        Robolectric.buildActivity(MiniGamePortrait.class, shortcut).setup();
        assertEquals("History 1", DataManager.getInstance().getGameName("h1"));
    }

    @Test
    public void quitPanelAsksAndYesFinishes() throws Exception {
        MiniGamePortrait game = openGame(MiniGamePortrait.class, "p2", "<html></html>");
        // The quit button asks through ShowDialog with a fixed message, and yes finishes the game.
        game.findViewById(R.id.btn_game_panel_quit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出按钮点击", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void optionsPanelRestartsCollectsAndAddsToDesktop() throws Exception {
        MiniGamePortrait game = openGame(MiniGamePortrait.class, "o1", "<html></html>");
        // The catalog is set after opening so the options panel can find the name Options 1, and
        // an 8x8 PNG is written at icons/o1.png before the panel opens.
        DataManager.getInstance().setGameList(new ArrayList<>(Collections.singletonList(new GameInfo("o1", "Options 1", "", "", "1"))));
        File icon = new File(app.getFilesDir(), "icons/o1.png");
        icon.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        game.findViewById(R.id.btn_game_panel_more).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ImageView collect = options.findViewById(R.id.btn_add_collect);
        // Each click flips collection: the first adds o1 to the stored collect list and shows
        // collected, and the second turns the icon back to collect.
        collect.performClick();
        assertTrue(LocalStorageHelp.getInstance(app, "100000", uid).getItem("collect").contains("o1"));
        assertEquals(R.drawable.collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        assertEquals(R.drawable.collect, shadowOf(collect.getDrawable()).getCreatedFromResId());

        // Restart reloads the web view once and closes the dialog, so the panel is opened again
        // for the desktop step.
        options.findViewById(R.id.btn_restart).performClick();
        assertEquals(1, shadowOf(web(game)).getReloadInvocations());
        assertFalse(options.isShowing());

        game.findViewById(R.id.btn_game_panel_more).performClick();
        // Adding to the desktop pins a shortcut labelled with the catalog name, whose intent
        // carries the game id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_desktop).performClick();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("Options 1", pinned.get(0).getShortLabel().toString());
        assertEquals("o1", pinned.get(0).getIntent().getStringExtra("gameid"));
    }
}
