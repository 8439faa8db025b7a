/*
 * A dialog of game options that can pin a launcher shortcut to the running game, toggle the game's
 * collected state, restart it, or simply close. Collect and restart are delegated to an
 * onOpListener, which initView reads, so the listener has to be set before the dialog is first
 * shown. The install button calls createShortCut on API 26 and above and createShortCutLowApi
 * below that. Both build the same launch intent from GameUtil and the icon file at its icon path.
 * onCreate also checks the INSTALL_SHORTCUT permission and asks for it through the owning
 * Activity.
 */
package com.example.littleGame.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.MiniGamePortrait;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.yywl.txmeg.huawei.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class OptionsDialog extends Dialog {

    /**
     * Host callbacks: getCollect supplies the state for the initial collect icon, setCollect
     * toggles and returns the new state that picks the drawable, and onRestart runs just before
     * the dialog closes.
     */
    public interface onOpListener {
        boolean getCollect();

        boolean setCollect();

        void onRestart();
    }

    private static final String TAG = "OptionsDialog";
    /**
     * Holds the most recently loaded press animation; all four touch listeners overwrite this one
     * field.
     */
    private Animation animation;

    /**
     * May stay null, in which case the collect icon keeps its layout default and the collect and
     * restart buttons do nothing.
     */
    private onOpListener mOp;

    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Collects permissions found ungranted; it is a field and is never cleared, so entries from
     * earlier checks remain.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();
    /**
     * Must be an Activity whenever the permission is missing, because checkAndRequestPermissions
     * casts it for the request.
     */
    private Context mContext;

    public OptionsDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
    }

    public void setOpListener(onOpListener op) {
        mOp = op;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opration_dialog);
        // Outside taps are ignored; closing goes through the option_layer click, the quit button,
        // install or restart.
        setCanceledOnTouchOutside(false);
        // The views are wired before the permission check, and initView reads mOp at this point.
        initView();
        checkAndRequestPermissions();
    }

    private void initView() {
        // A click that reaches the option_layer view dismisses the dialog.
        findViewById(R.id.option_layer).setOnClickListener(v -> dismiss());
        ImageView install_btn = findViewById(R.id.btn_add_desktop);
        ImageView collect_btn = findViewById(R.id.btn_add_collect);
        // Without a listener the collect icon is left as the layout sets it.
        if (mOp != null) {
            collect_btn.setImageResource(mOp.getCollect() ? R.drawable.collected : R.drawable.collect);
        }
        ImageView restart_btn = findViewById(R.id.btn_restart);
        Button quit_btn = findViewById(R.id.btn_option_quit);

        install_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // Pinned shortcuts through ShortcutManager need API 26 (O); older
                            // systems get the launcher broadcast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                createShortCut(mContext);
                            }
                            else {
                                createShortCutLowApi(mContext);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Dismisses whether or not the shortcut request went through; both
                        // creators catch their own failures.
                        dismiss();
                    }
                }
        );


        collect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOp != null) {
                    boolean result = mOp.setCollect();
                    // The icon follows the state that setCollect returns rather than flipping
                    // locally, so it matches the host's record.
                    collect_btn.setImageResource(result ? R.drawable.collected : R.drawable.collect);
                }
            }
        });

        quit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        restart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, restart neither runs nor closes the dialog.
                if (mOp != null) {
                    mOp.onRestart();
                    dismiss();
                }
            }
        });

        // Plays scale_down on press and scale_up on release; returning false leaves the event
        // unconsumed so the click listener still fires.
        install_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_down);
                    view.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_up);
                    view.startAnimation(animation);
                }
                return false;
            }
        });
        // Same press and release scaling as the install button.
        collect_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_down);
                    view.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_up);
                    view.startAnimation(animation);
                }
                return false;
            }
        });
        // Same press and release scaling as the install button.
        quit_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_down);
                    view.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_up);
                    view.startAnimation(animation);
                }
                return false;
            }
        });
        // Same press and release scaling as the install button.
        restart_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_down);
                    view.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_up);
                    view.startAnimation(animation);
                }
                return false;
            }
        });
    }

    /**
     * Broadcast action for the launcher's legacy shortcut install, sent by createShortCutLowApi.
     */
    public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * info 高版本创建快捷方式
     */
    public void createShortCut(Context context) throws FileNotFoundException {

        // The launch target depends on GameUtil's screen direction: portrait uses MiniGamePortrait
        // and any other value uses MiniGameLandscape. The gameid and userid extras tell the
        // launched activity which game and user to open.
        Intent shortcutIntent = null;
        if(GameUtil.getInstance().getScreenDir() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            shortcutIntent = new Intent(context,MiniGamePortrait.class);
        }
        else {
            shortcutIntent = new Intent(context,MiniGameLandscape.class);
        }
        shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);
        shortcutIntent.putExtra("gameid" ,GameUtil.getInstance().getAppId());
        shortcutIntent.putExtra("userid" ,GameUtil.getInstance().getUserId());

        ShortcutManager mShortcutManager = context.getSystemService(ShortcutManager.class);
        // If the launcher cannot pin shortcuts, a toast is shown and the method returns before any
        // receiver is registered.
        if (!mShortcutManager.isRequestPinShortcutSupported()) {
            Toast.makeText(context.getApplicationContext(), "暂不支持创建快捷方式", Toast.LENGTH_LONG).show();
            return;
        }
        // The empty receiver listens on the same action as the success PendingIntent below, so the
        // launcher's confirmation arrives and is ignored.
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };
        context.registerReceiver(mBroadcastReceiver, new IntentFilter("com.deniu.shortcut.create"));
        String current_icon_path = GameUtil.getInstance().getIconPath();

        // The icon is decoded from the file at GameUtil's icon path; any exception while opening,
        // decoding or wrapping it is logged and ends the method without a pin request.
        Icon icon;
        try {
            FileInputStream iconStream = new FileInputStream(current_icon_path);
            Bitmap bitmap = BitmapFactory.decodeStream(iconStream);
            iconStream.close();
            icon = Icon.createWithBitmap(bitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        // The shortcut's long and short labels both come from the GameInfo stored in DataManager
        // for the current app id. The shortcut id is that app id, so a later pin for the same game
        // reuses the id.
        GameInfo gameInfo = DataManager.getInstance().getGameInfo(GameUtil.getInstance().getAppId());

        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, GameUtil.getInstance().getAppId())
                .setLongLabel(gameInfo.getName())
                .setShortLabel(gameInfo.getName())
                .setIcon(icon).setIntent(shortcutIntent)
                .build();
        Intent pinnedShortcutCallbackIntent = new Intent("com.deniu.shortcut.create");
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent for
        // this action.
        PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The request returns at once; the launcher asks the user to confirm and sends the
        // callback broadcast if the shortcut is pinned.
        mShortcutManager.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());



    }

    /**
     * info 低版本创建快捷方式
     */
    public void createShortCutLowApi(Context context) throws FileNotFoundException {
        try {
            // Skips creation when the launcher's favorites already hold a row titled with the game
            // name; any exception in the method is only printed.
            if(isShortCutExist(context,GameUtil.getInstance().getGameName())){
                Log.w(TAG, "shortcut already exist.");
                return;
            }

            Intent shortcutIntent = null;
            if(GameUtil.getInstance().getScreenDir() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                shortcutIntent = new Intent(context,MiniGamePortrait.class);
            }
            else {
                shortcutIntent = new Intent(context,MiniGameLandscape.class);
            }
            shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);
            shortcutIntent.putExtra("gameid" ,GameUtil.getInstance().getAppId());
            shortcutIntent.putExtra("userid" ,GameUtil.getInstance().getUserId());

            String current_icon_path = GameUtil.getInstance().getIconPath();
            FileInputStream iconStream = new FileInputStream(current_icon_path);
            Bitmap bitmap = BitmapFactory.decodeStream(iconStream);
            iconStream.close();

            // The duplicate=false extra asks the launcher not to add a second copy; the name,
            // bitmap and launch intent travel as the standard shortcut extras.
            Intent addShortcut = new Intent(ACTION_ADD_SHORTCUT);
            addShortcut.putExtra("duplicate", false);
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, GameUtil.getInstance().getGameName());
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            context.sendBroadcast(addShortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only INSTALL_SHORTCUT is checked. Any missing permission is requested with code 100, so the
     * result reaches the Activity's onRequestPermissionsResult and not this dialog.
     */
    private void checkAndRequestPermissions() {
        // 要申请的权限
        List<String> permissions = new ArrayList<String>();

        permissions.add(Manifest.permission.INSTALL_SHORTCUT);

        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(mContext, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(permission);
            }
        }

        if (mNeedRequestPMSList.size() > 0) {
            Log.e(TAG, "checkAndRequestPermissions: 1111111111111111111");
            String[] needRequestPermissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(needRequestPermissions);
            //使用以上API就能弹出申请的对话框
            ActivityCompat.requestPermissions((Activity) mContext, needRequestPermissions, REQUEST_PERMISSIONS_CODE);
        }
    }


    /**
     * Returns true only if the favorites provider has at least one row whose title equals the
     * trimmed name. It returns false for a null context, an empty name, an empty authority, or
     * when the query throws, for example because the provider is absent. The cursor is closed
     * after counting.
     */
    public static boolean isShortCutExist(Context context, String name) {
        boolean result = false;
        if (context == null || TextUtils.isEmpty(name)) {
            return false;
        }

        String authority = getAuthority();
        ContentResolver cr = context.getContentResolver();
        if (!TextUtils.isEmpty(authority)) {
            try {
                final Uri CONTENT_URI = Uri.parse(authority);
                Cursor c = cr.query(CONTENT_URI, new String[]{
                                "title", "iconResource"}, "title=?",
                        new String[]{name.trim()}, null);
                if (c != null && c.getCount() > 0) {
                    result = true;
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "isShortCutExist:" + e.getMessage());
            }
        }
        return result;
    }

    public static String getAuthority() {
        int sdkVersion = Build.VERSION.SDK_INT;
        String auth;
        if (sdkVersion < Build.VERSION_CODES.FROYO) {
            auth = "com.android.launcher.settings";
        } else if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
            auth = "com.android.launcher2.settings";
        } else {
            auth = "com.android.launcher3.settings";
        }
        return "content://" + auth + "/favorites?notify=true";
    }
}
