package com.example.littleGame.tester;

import android.app.Activity;
import android.os.Environment;

import com.example.littleGame.game.GameConst;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.utils.Unzip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the test games: zips in the littleGame folder on external storage, each named by its game id.
 */
public class TestCommon {
    private static TestCommon instance;
    private File gamesDir;

    public static synchronized TestCommon getInstance() {
        if (null == instance) {
            instance = new TestCommon();
        }
        return instance;
    }

    public void init(Activity activity) {
        gamesDir = new File(Environment.getExternalStorageDirectory(), "littleGame");
        gamesDir.mkdirs();
    }

    public List<String> getZipList() {
        List<String> list = new ArrayList<>();
        File[] files = gamesDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".zip")) list.add(f.getName());
            }
        }
        return list;
    }

    public String getGameName(String filename) {
        return filename.substring(0, filename.length() - ".zip".length());
    }

    /**
     * Puts the game into the catalog when it isn't there, so the game screen finds its entry.
     */
    public void setGameData(String id) {
        if (DataManager.getInstance().getGameInfo(id) == null) {
            DataManager.getInstance().getGameList().add(new GameInfo(id, id, "", "", ""));
        }
    }

    public void unZip(String id) throws IOException {
        Unzip.unzip(new File(gamesDir, id + ".zip").getPath(), GameUtil.getInstance().getRealFilePath(GameConst.GAME_FILE_PATH));
    }
}
