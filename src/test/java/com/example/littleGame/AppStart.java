/*
 * Runs the app by hand inside Robolectric. It prints the application class, the launcher's page
 * and the screen started over it. It then copies the zips from the -Dgames folder into the
 * external littleGame folder and builds QuickStartGameActivity. It clicks the row whose text
 * equals -Dgame and, if a screen was started, builds that screen from its intent and prints the
 * page it loaded.
 */
package com.example.littleGame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.yywl.txmeg.huawei.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/**
 * The start (README): Robolectric hosts the app. Run with -Dtest=AppStart -Dgames=FOLDER -Dgame=NAME.zip;
 * the plain test run leaves this class out.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("application: " + app.getClass().getName());
        StartGameActivity main = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        System.out.println("launcher: " + main.getClass().getSimpleName() + ", page " + shadowOf(web(main)).getLastLoadedUrl()
                + ", over it " + startedActivity());

        // Same folder that TestCommon scans for test zips.
        File testGames = new File(Environment.getExternalStorageDirectory(), "littleGame");
        testGames.mkdirs();
        // The games property must name an existing folder; otherwise listFiles returns null and
        // the loop throws.
        File[] zips = new File(System.getProperty("games")).listFiles((dir, name) -> name.endsWith(".zip"));
        // Files.copy without a replace option throws if a zip of that name is already there.
        for (File zip : zips) Files.copy(zip.toPath(), new File(testGames, zip.getName()).toPath());

        QuickStartGameActivity quick = Robolectric.buildActivity(QuickStartGameActivity.class).setup().get();
        ListView list = quick.findViewById(R.id.listview);
        // Robolectric does no real layout, so populateItems forces the adapter to create the row
        // views.
        shadowOf(list).populateItems();
        // Drops the splash screen and any earlier starts, so the next started activity can only
        // come from the click.
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = ((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText().toString();
            System.out.println("row: " + row);
            // The row text is the full file name, for example "game1.zip", and is compared with
            // the -Dgame property.
            if (row.equals(System.getProperty("game"))) list.getChildAt(i).findViewById(R.id.btn).performClick();
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened == null) {
            System.out.println("no game opened");
            return;
        }
        System.out.println("opened: " + opened.getComponent().getClassName());
        // Both earlier screens are finished before the game screen is built.
        main.finish();
        quick.finish();
        // The class comes from the intent, so either game screen the click chose is built.
        Class<? extends Activity> screen = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
        Activity game = Robolectric.buildActivity(screen, opened).setup().get();
        System.out.println("page: " + shadowOf(web(game)).getLastLoadedUrl());
    }
}
