/*
 * Static helpers that act on the device: reading manifest meta-data, checking whether the main
 * screen heads a task, setting the clipboard, building device info as JSON and saving an image
 * into the public Pictures folder. Each one needs only a context or an activity and keeps no
 * state.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.ResultCodes;

import java.io.File;

public class UUtils {

    /**
     * The config value of that name from the application's manifest meta-data.
     */
    public static String getRealCfgVal(Context context, String key) {
        // Gives null when the key is absent.
        return getRealCfgVal(context, key, null);
    }

    public static String getRealCfgVal(Context context, String key, String defaultValue) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest has no meta-data at all. String.valueOf also
            // turns non-text values into text, so an integer 5 becomes "5".
            if (metaData != null && metaData.containsKey(key)) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing own package lands here; the method then falls through to the default
            // value.
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Whether StartGameActivity is running in one of the app's tasks.
     */
    public static boolean checkMainActivityLaunch(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the base activity of each task is compared, so a task where StartGameActivity sits
        // above another activity does not count.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ComponentName base = task.getTaskInfo().baseActivity;
            if (base != null && base.getClassName().equals(StartGameActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    public static void setPrimaryClip(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever clip was there, under the label "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The device's brand, model, Android version and the app's version; its id when isHasOpenId is 1.
     */
    public static String get_android_info(Context context, int isHasOpenId) {
        // This is fastjson's JSONObject, which is why toJSONString builds the result.
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        try {
            // If the package lookup fails, app_version is left out and the other keys remain.
            info.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the exact value 1 adds openid; 0 or any other number leaves it out.
        if (isHasOpenId == 1) {
            info.put("openid", GetDeviceId.getDeviceId(context));
        }
        return info.toJSONString();
    }

    /**
     * Copies the image into the public Pictures folder and tells the media scanner.
     */
    public static int saveAlbum(Context context, String path) {
        File src = new File(GameUtil.getInstance().parseRealPath(path));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The image keeps its file name inside Pictures.
        File dst = new File(dir, src.getName());
        // RenameFile's doInBackground runs right here on the calling thread. An empty result
        // string counts as success, and any other text returns the Error code 1.
        if (!new RenameFile(null).doInBackground(src.getPath(), dst.getPath()).isEmpty()) {
            return ResultCodes.Error.getCode();
        }
        // The scanner broadcast is sent only after a successful transfer, so galleries list the
        // new file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));
        return ResultCodes.Success.getCode();
    }
}
