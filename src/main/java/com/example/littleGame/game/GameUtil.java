/*
 * Process-wide singleton that lays out per-game and per-user folders under the app's files
 * directory, launches an unpacked game in a portrait or landscape activity, and keeps history and
 * favourites as JSON in LocalStorageHelp. Callers set the context, appId and userId first, since
 * the path and storage methods read them; initGame then creates the folders. runGame looks for the
 * game's test.html entry file, and when it is absent hands the DataManager download URL to a
 * LoadingDialog on the foreground activity, which unpacks the archive and calls runGame again. The
 * storage calls all pass the same fixed store argument plus the current userId, so versions,
 * history and favourites are kept per user.
 */
package com.example.littleGame.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.MiniGamePortrait;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.GameRealData;
import com.example.littleGame.ui.LoadingDialog;
import com.example.littleGame.utils.FileInner;
import com.example.littleGame.utils.LocalStorageHelp;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.yywl.txmeg.huawei.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wendu.dsbridge.DWebView;

public class GameUtil {
    /**
     * Must be called, or initGame, before any method that builds a path, since those start from
     * mContext.getFilesDir().
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public void setDWebView(DWebView mDwebView){
        this.mDwebView = mDwebView;
    }
    public void setAppId(String appId){
        this.appId = appId;
    }
    public String getAppId(){
        return appId;
    }
    public void setUserId(String userId){
        this.userId = userId;
    }
    public String getUserId(){
        return userId;
    }

    /**
     * State shared by every caller of the singleton: appId selects the folder under games, userId
     * the cache and user folders and the storage used.
     */
    private Context mContext;
    private DWebView mDwebView;
    private String appId;
    private String userId;

    private static GameUtil instance;

    private GameUtil() {
    }
    /**
     * Lazily creates the single instance; synchronized so concurrent first calls receive the same
     * object.
     */
    public static synchronized GameUtil getInstance() {
        if (null == instance) {
            instance = new GameUtil();
        }
        return instance;
    }
    /**
     * Builds filesDir/<dir>/<userid> and creates it with any missing parents. The second argument
     * is only a path segment, so initGame passes appId for games and an empty string for icons,
     * giving filesDir/icons/.
     */
    public void createDirs(String dir, String userid) {
        String fileDir = mContext.getFilesDir().getPath() + "/" + dir + "/" + userid;
        File folder = new File(fileDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Returns filesDir/<file_path>/<id>, where id is appId when the games constant itself is
     * passed and userId otherwise. For example, caches with userId u1 gives filesDir/caches/u1,
     * and games with appId g7 gives filesDir/games/g7.
     */
    public String getRealFilePath(String file_path) {
        String id = userId;
        if (file_path == GameConst.GAME_FILE_PATH) {
            id = appId;
        }
        return mContext.getFilesDir().getPath() + "/" + file_path + "/" + id;
    }

    /**
     * A game counts as present only when its entry file exists, so a folder without test.html is
     * treated as absent and runGame downloads it again.
     */
    public boolean isGameExist() {
        String gameStartPath = getGameEntryPath();//获取游戏入口文件
        File file = new File(gameStartPath);
        if (file.exists()) {
            return true;
        }
        return false;
    }
    /**
     * The entry is always test.html at the top of the game folder, so an archive unpacked there
     * must hold test.html at its root for the game to be found.
     */
    public String getGameEntryPath(){
        String filePath = getRealFilePath(GameConst.GAME_FILE_PATH);
        filePath += "/test.html";
        return filePath;
    }
    /**
     * Returns 0 for landscape and 1 for portrait, depending only on whether the entry file's text
     * contains "landscape" anywhere; a missing entry file gives 1.
     */
    public int getScreenDir(){
        String html = FileInner.ReadFile(getGameEntryPath(), "utf-8");
        if (html != null && html.indexOf("landscape") >= 0) return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Any value other than portrait opens the landscape activity.
     */
    private void _runGame(){
        if(getInstance().getScreenDir()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            mContext.startActivity(new Intent(mContext, MiniGamePortrait.class));
        }
        else{
            mContext.startActivity(new Intent(mContext, MiniGameLandscape.class));
        }
    }
    /**
     * Skips the existence check and download step of runGame and opens the activity directly.
     */
    public void runGameTest(){
        _runGame();
    }
    /**
     * Finds the foreground activity by reading the framework's ActivityThread.mActivities map
     * through reflection. It returns the activity of the first record, in map iteration order,
     * whose paused flag is false.
     */
    public static Activity getCurrentActivity() {
        Class activityThreadClass = null;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when every record is paused or a reflective lookup threw; runGame and quitApp
        // check for this null.
        return null;
    }
    public void runGame(){
        if(!isGameExist()){
            String url  = DataManager.getInstance().getGameUrl(appId);
            String path = getInstance().parseRealPath(GameConst.cache);
            Activity ac = GameUtil.getCurrentActivity();
            if(ac != null){
                ac.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The overlay is inflated into this group, so the current activity's
                        // layout needs a view with the loading_parent id.
                        ViewGroup parent = ac.findViewById(R.id.loading_parent);
                        LoadingDialog dialog =new LoadingDialog(ac,parent);
                        dialog.load(url, path, appId);
                    }
                });
            }

        }
        else{
            _runGame();
        }
    }
    public String parseRealPath(String url){
        if (url.startsWith(GameConst.cache)) {
            return url.replace(GameConst.cache,getInstance().getRealFilePath(GameConst.CACHES_FILE_PATH));
        } else if (url.startsWith(GameConst.user)) {
            return url.replace(GameConst.user,getInstance().getRealFilePath(GameConst.USER_FILE_PATH));
        } else {// 包体内容，解析后返回
            String filePath  = getInstance().getRealFilePath(GameConst.GAME_FILE_PATH);
            filePath += "/"+url;
            return filePath;
        }
    }
    /**
     * The context is stored before the id check so path methods work even with ids unset; folders
     * are created only once both appId and userId are non-empty.
     */
    public void initGame(Context context){
        mContext = context;
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)) return;
        createDirs(GameConst.GAME_FILE_PATH, appId);
        createDirs(GameConst.USER_FILE_PATH, userId);
        createDirs(GameConst.CACHES_FILE_PATH, userId);
        createDirs(GameConst.ICON_FILE_PATH, "");
    }
    /**
     * Deletes the current game's unpacked folder and the current user's cache and user folders;
     * the icons folder is left in place.
     */
    public void clearDir() {
        FileInner.DeleteFile(getRealFilePath(GameConst.GAME_FILE_PATH));
        FileInner.DeleteFile(getRealFilePath(GameConst.CACHES_FILE_PATH));
        FileInner.DeleteFile(getRealFilePath(GameConst.USER_FILE_PATH));
    }
    /**
     * Needs setDWebView to have been called first.
     */
    public void evaluateJavascript(String js){
        mDwebView.evaluateJavascript(js);
    }
    /**
     * Starts one download per listed game whose icon is missing, saving it as icons/<id>.png, the
     * same path getIconPath builds from appId. FileDownloader runs the tasks without this loop
     * waiting for them.
     */
    public void downloadMiniGameIcons(){
        List<GameInfo> list = DataManager.getInstance().getGameList();
        for(GameInfo info : list){
            String path = mContext.getFilesDir().getPath() + "/"+GameConst.ICON_FILE_PATH+"/" + info.getId() + ".png";
            if (!FileInner.Exists(path)) {
                BaseDownloadTask task =  FileDownloader.getImpl().create(info.getImgurl());
                task.setPath(path);
                task.start();
            }
        }
    }
    public String getGameName(){
        return DataManager.getInstance().getGameName(this.getAppId());
    }

    public String getIconPath(){
        return mContext.getFilesDir().getPath() + "/"+GameConst.ICON_FILE_PATH+"/" + this.getAppId() + ".png";
    }

    /**
     * The installed version is stored per user with the game id as key; LoadingDialog writes it
     * after a successful unpack.
     */
    public void setGameVersion(String gameid,String version){
        LocalStorageHelp.getInstance(mContext,"100000",getUserId()).setItem(gameid,version);
    }

    public String getGameVersion(String gameid){
        return LocalStorageHelp.getInstance(mContext,"100000",getUserId()).getItem(gameid);
    }

    /**
     * Moves the game to the front of the stored history: any entry with the same game_name is
     * removed before the new one goes in at index 0, so each game appears once, most recent first.
     * For example, history [B, A] after playing A becomes [A, B]. An id unknown to DataManager
     * leaves the history untouched, and stored text that yields no list starts a new one.
     */
    public void setGameHistory(String gameid){
        GameInfo info = DataManager.getInstance().getGameInfo(gameid);
        if(info == null) return;
        GameRealData data = new GameRealData(info.getId(),info.getName(),info.getImgurl(),info.getDownUrl(),info.getVersion(),"1");
        List<GameRealData> history;
        LocalStorageHelp instance = LocalStorageHelp.getInstance(mContext,"100000",getUserId());
        String history_json = instance.getItem("history");
        history = JSONArray.parseArray(history_json, GameRealData.class);
        if (history == null) history = new ArrayList<>();
        history.removeIf(item -> data.game_name.equals(item.game_name));
        history.add(0,data);
        instance.setItem("history", JSON.toJSONString(history));
    }
    /**
     * Deletes games/<id> for any id, not only the current appId, so the next runGame for that game
     * downloads it again.
     */
    public void clearGamePath(String id){
        String filePath = mContext.getFilesDir().getPath() + "/"+GameConst.GAME_FILE_PATH+"/" + id;
        FileInner.DeleteFile(filePath);
    }
    /**
     * Returns true at the first stored favourite whose game_name equals the given id; no stored
     * favourites gives false.
     */
    public boolean isGameCollect(String gameid){
        LocalStorageHelp instance = LocalStorageHelp.getInstance(mContext,"100000",getUserId());
        String json = instance.getItem("collect");
        if(json==null || json.length()== 0) return false;
        List<GameRealData> list =  JSONArray.parseArray(json, GameRealData.class);
        for(GameRealData item :list){
            if(item.game_name.equals(gameid)){
                return true;
            }
        }
        return false;
    }
    /**
     * Toggles a favourite and returns the new state by reading storage back. A game not yet stored
     * is appended with data from DataManager, or skipped when DataManager lacks the id, so the
     * result stays false. A stored game loses one entry, the last match found, and the list is
     * written back in both cases.
     */
    public boolean CollectGameOrDisCollect(String gameid){
        System.out.print("----------------CollectGameOrDisCollect-----------------------:");
        System.out.println(getUserId());
        List<GameRealData>list = null;
        LocalStorageHelp instance = LocalStorageHelp.getInstance(mContext,"100000",getUserId());
        String json = instance.getItem("collect");
        if(json == null || json.length() == 0 ){
            list = new ArrayList<>();
        }
        else{
            list =  JSONArray.parseArray(json, GameRealData.class);
        }
        GameRealData found = null;
        for(GameRealData item :  list){
            if(item.game_name.equals(gameid)){
                found = item;
            }
        }
        if(found == null){//不存在，则添加
            GameInfo info = DataManager.getInstance().getGameInfo(gameid);
            if(info != null){
                list.add(new GameRealData(info.getId(),info.getName(),info.getImgurl(),info.getDownUrl(),info.getVersion(),"1"));
            }
        }
        else{//存在，则删除
            list.remove(found);
        }
        instance.setItem("collect", JSON.toJSONString(list));
        return isGameCollect(gameid);
    }
    /**
     * Rebuilds DataManager's list from the stored history only when the in-memory list is empty,
     * converting each entry field by field into a GameInfo; a missing history sets an empty list.
     */
    public void InitDefaultList(){//初始化数据时，判断内存中是否缓存数据，如果没有，使用本地历史记录
        if(DataManager.getInstance().getGameList().size()==0){
            LocalStorageHelp instance = LocalStorageHelp.getInstance(mContext,"100000",getUserId());
            String historyJson = instance.getItem("history");
            List<GameRealData> list  = JSONArray.parseArray(historyJson, GameRealData.class);
            if (list == null) list = new ArrayList<>();
            List<GameInfo> datalist = new ArrayList<GameInfo>();
            for(GameRealData d :list){
                datalist.add(new GameInfo(d.game_name,d.real_name,d.pic_url,d.down_url,d.version));
            }
            DataManager.getInstance().setGameList(datalist);
        }
    }
    /**
     * Does nothing when no resumed activity is found.
     */
    public void quitApp(){
        Activity ac = GameUtil.getCurrentActivity();
        if(ac != null) ac.finish();
    }
}
