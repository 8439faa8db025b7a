/*
 * A test launcher that lists the game zip files TestCommon provides and starts the one whose row
 * button is tapped. StartGame stores the chosen game in GameUtil under a fixed user id, unpacks
 * the zip only when GameUtil reports the game missing, and then runs it. The start button
 * refreshes the list, and the clear button empties GameUtil's directory. A storage permission
 * request is made on start, but nothing here waits for the user's answer.
 */
package com.example.littleGame;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.example.littleGame.game.GameUtil;
import com.example.littleGame.tester.TestCommon;
import com.yywl.txmeg.huawei.R;

public class QuickStartGameActivity extends Activity {

    final String appId = "100000";
    final String userId = "100000";
    private Button btn_start_game;
    private Button btn_clear_game;
    private ListView listView;
    private ListItemAdapter adapter;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is asynchronous, so the layout and list are built before the user responds.
        verifyStoragePermissions(this);
        setContentView(R.layout.activity_quick);
        btn_start_game = findViewById(R.id.btn_start_game);
        btn_clear_game = findViewById(R.id.btn_clear_cache);
        btn_start_game.setOnClickListener(view -> {
            updateAdapter();
        });
        btn_clear_game.setOnClickListener(view -> {
            // initGame is given this activity before clearDir, the same order StartGame follows
            // before touching game files.
            GameUtil.getInstance().initGame(QuickStartGameActivity.this);
            GameUtil.getInstance().clearDir();
        });

        // TestCommon must be initialised before updateAdapter reads its zip list.
        TestCommon.getInstance().init(this);
        listView = findViewById(R.id.listview);
        updateAdapter();
    }

    private void StartGame(String filename){
        try{
            // The name derived from the file is used as the app id, so each zip maps to its own
            // game entry in GameUtil.
            String path = TestCommon.getInstance().getGameName(filename);
            GameUtil.getInstance().setAppId(path);
            GameUtil.getInstance().setUserId(userId);
            GameUtil.getInstance().initGame(QuickStartGameActivity.this);
            TestCommon.getInstance().setGameData(path);
            // An already unpacked game runs as it is. Otherwise the zip is extracted first and the
            // same run call follows.
            if (GameUtil.getInstance().isGameExist()) {
                GameUtil.getInstance().runGameTest();
            }else{
                TestCommon.getInstance().unZip(path);
                GameUtil.getInstance().runGameTest();
            }

        }catch (Exception e){
            // Any exception in the sequence only produces a toast with its message. Nothing is
            // retried.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    public void updateAdapter(){
        // Each call builds a fresh adapter over the current zip list and replaces the old one,
        // which is how the start button refreshes the rows.
        adapter = new ListItemAdapter(TestCommon.getInstance().getZipList(),this);
        adapter.setOnInnerItemOnClickListener(new ListItemAdapter.InnerItemOnclickListener() {
            @Override
            public void itemClick(String filename) {
                StartGame(filename);
            }
        });
        listView.setAdapter(adapter);
    }

    public static void verifyStoragePermissions(Activity activity) {

        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            // Only write permission is checked, but both storage permissions are requested
            // together under request code 1.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
