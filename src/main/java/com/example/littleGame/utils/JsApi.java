/*
 * Exposes native operations to game JavaScript through a dsbridge web view bridge: echo calls, a
 * countdown progress call, file reads, writes, copies, deletes, downloads and unzips, game version
 * checks, starting or switching games, and quitting the app. Each file method reads its arguments
 * from a JSONObject and sends each path through GameUtil's parseRealPath. Methods without a
 * handler return their result at once. Methods with a CompletionHandler pass the work to a
 * background task, the downloader or a dialog, which calls the handler later. The constructor also
 * gives its Context to the GameUtil singleton, so GameUtil shares this bridge's context.
 */
package com.example.littleGame.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONArray;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.game.GameConst;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.ui.ShowDialog;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JsApi {

    /**
     * Host context. downloadGameFile casts it to StartGameActivity, and isGameExist uses its files
     * directory as the base of the game path.
     */
    Context mContext;

    public JsApi(Context context) {
        this.mContext = context;
        // GameUtil is a singleton, so creating a second JsApi replaces the context that GameUtil
        // uses for all later path and game calls.
        GameUtil.getInstance().setContext(this.mContext);
    }

    //不需要参数
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String  testNoArgSyn(Object arg) throws JSONException{
        return "testNoArgSyn called [ syn call]";
    }

    //同步有一个参数
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String testSyn(Object arg) {
        // Returns the argument with a suffix. A null arg produces the text null followed by the
        // suffix, as Java string concatenation does.
        return arg + "［syn call］";
    }

    //有回调函数
    //无参数
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void testNoArgAsyn(Object arg, CompletionHandler<String> handler) {
        handler.complete("testNoArgAsyn   called [ asyn call]");
    }

    //有一个参数
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void testAsyn(Object msg, CompletionHandler<String> handler) {
        // The async form returns its result through handler.complete instead of a return value.
        handler.complete(msg + " [ asyn call]");
    }

    public String testNever(Object msg) throws JSONException {
        // Expects msg to be a JSONObject with a msg key. Any other type throws ClassCastException,
        // and a missing key throws JSONException.
        return ((JSONObject) msg).getString("msg") + "[ never call]";
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void callProgress(Object msg, final CompletionHandler<Integer> handler) {//每秒回调一次进度，从10倒数
        // Each tick sends the current i as progress and then decrements it, so the page sees 10,
        // 9, 8 and so on, about one per second. When the 11-second timer ends, complete(0)
        // finishes the call.
        new CountDownTimer(11000, 1000) {
            // The counter lives inside the anonymous timer, so every callProgress call starts its
            // own countdown from 10.
            int i = 10;
            @Override
            public void onTick(long millisUntilFinished) {
                handler.setProgressData(i--);
            }
            @Override
            public void onFinish() {
                handler.complete(0);
            }
        }.start();
    }


    // file

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String readFileSync(Object object) throws JSONException, IOException {
        // Blocks the bridge call until FileInner has read the whole file as UTF-8 text, then
        // returns that text directly.
        JSONObject param = (JSONObject) object;
        String filePath = param.getString("name");
        filePath = GameUtil.getInstance().parseRealPath(filePath);
        return FileInner.ReadFile(filePath, "utf-8");
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void readFile(Object object, CompletionHandler<String> handler) throws JSONException {
        JSONObject param = (JSONObject) object;
        String filePath = param.getString("name");

        filePath = GameUtil.getInstance().parseRealPath(filePath);
        // The ReadFile task reads the file off the calling thread and reports to the handler when
        // it is done.
        new ReadFile(handler).execute(filePath);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void downloadFile(Object object, CompletionHandler<String> handler) throws JSONException {
        JSONObject param = (JSONObject) object;
        String url = param.getString("url");
        String filePath = param.getString("path");
        // An empty path falls back to GameConst.cache. This happens before parseRealPath, so the
        // fallback is resolved the same way as a given path.
        if (filePath.equals("")) {
            filePath = GameConst.cache;
        }
        String gameid = param.getString("gameid");
        String gameImg = param.getString("imgurl");
        String gameName = param.getString("gamename");
        filePath = GameUtil.getInstance().parseRealPath(filePath);
        // Queues the download. The handler receives the outcome from the Downloader later, not
        // from this method.
        Downloader.addLoadTask(filePath, url, handler);
    }


    //一次性下载整个游戏文件
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void downloadGameFile(Object object) throws JSONException {
        // The bridge must have been created with a StartGameActivity, or this cast throws
        // ClassCastException. The raw argument object is passed on unparsed.
        StartGameActivity activity = (StartGameActivity)mContext;
        activity.showLoadingView(object);
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void saveFile(Object object, CompletionHandler<String> handler) throws JSONException, IOException {
        JSONObject param = (JSONObject) object;
        String srcPath = param.getString("srcPath");
        String destPath = param.getString("destPath");

        srcPath = GameUtil.getInstance().parseRealPath(srcPath);
        destPath = GameUtil.getInstance().parseRealPath(destPath);
        // Both paths are resolved before the RenameFile task copies src to dest. The handler gets
        // an empty string on success, or the error message.
        new RenameFile(handler).execute(srcPath, destPath);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void copyFile(Object object, CompletionHandler<String> handler) throws JSONException, IOException {
        JSONObject param = (JSONObject) object;
        String srcPath = param.getString("srcPath");
        String destPath = param.getString("destPath");

        srcPath = GameUtil.getInstance().parseRealPath(srcPath);
        destPath = GameUtil.getInstance().parseRealPath(destPath);
        // Uses the same RenameFile copy task as saveFile, so the two calls behave the same.
        new RenameFile(handler).execute(srcPath, destPath);
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void writeFile(Object object, CompletionHandler<Boolean> handler) throws JSONException, IOException {
        JSONObject param = (JSONObject) object;
        String path = param.getString("path");
        String content = param.getString("data");
        String encoding = param.getString("encoding");
        path = GameUtil.getInstance().parseRealPath(path);
        // Arguments go to WriteFile in the order path, content, encoding, and the handler gets the
        // Boolean result later.
        new WriteFile(handler).execute(path, content, encoding);
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public Boolean writeFileSync(Object object) throws JSONException {
        JSONObject param = (JSONObject) object;
        String path = GameUtil.getInstance().parseRealPath(param.getString("path"));
        // Writes on the calling thread and returns FileInner's result directly.
        return FileInner.WriteFile(path, param.getString("data")
                , param.getString("encoding"));
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void deleteFile(Object object, CompletionHandler<Boolean> handler) throws JSONException {
        JSONObject param = (JSONObject) object;
        String path = param.getString("name");
        path = GameUtil.getInstance().parseRealPath(path);
        new DeleteFile(handler).execute(path);
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public boolean makeDir(Object object) throws JSONException {
        JSONObject param = (JSONObject) object;
        String filePath = param.getString("path");
        filePath = GameUtil.getInstance().parseRealPath(filePath);
        return FileInner.MakeDir(filePath);
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public boolean exists(Object object) throws JSONException {
        JSONObject param = (JSONObject) object;
        String filePath = param.getString("name");
        filePath = GameUtil.getInstance().parseRealPath(filePath);
        return FileInner.Exists(filePath);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void unzip(Object object, CompletionHandler<String> handler) throws JSONException {
        JSONObject param = (JSONObject) object;
        String srcPath = param.getString("srcPath");
        String destPath = param.getString("destPath");

        srcPath = GameUtil.getInstance().parseRealPath(srcPath);
        destPath = GameUtil.getInstance().parseRealPath(destPath);
        // Unzips off the calling thread, and the string result reaches JavaScript through the
        // handler.
        new Unzip(handler).execute(srcPath, destPath);
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String getRealPath(Object object) throws JSONException {
        JSONObject param = (JSONObject) object;
        String path = param.getString("path");
        // Lets the page see the same resolved path that the other file methods use.
        return GameUtil.getInstance().parseRealPath(path);
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void runMiniGame(Object object) throws JSONException {
        JSONObject param = (JSONObject) object;
        String gameId = param.getString("gameid");
        // Starts the game directly, with no confirmation dialog and no history entry, unlike
        // navigateTo.
        GameUtil.getInstance().setAppId(gameId);
        GameUtil.getInstance().runGame();
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public boolean isGameExist(Object object) throws JSONException {
        JSONObject param = (JSONObject) object;
        String gameId = param.getString("gameid");
        // Compares the version GameUtil holds for this game with the version in DataManager's
        // GameInfo. getGameInfo must find the game, or getVersion throws NullPointerException.
        String version = GameUtil.getInstance().getGameVersion(gameId);

        GameInfo game = DataManager.getInstance().getGameInfo(gameId);
        String gameVersion = game.getVersion();

        //判断版本号是否相同
        if (null == version  || version.length() ==0 || !version.equals(gameVersion)){
            GameUtil.getInstance().clearGamePath(gameId);
            return false;
        }

        // When the versions match, the game counts as present only if test.html exists under
        // filesDir/GAME_FILE_PATH/gameId.
        String file = mContext.getFilesDir().getPath()+"/"+GameConst.GAME_FILE_PATH+"/"+gameId+"/"+"test.html";
        return FileInner.Exists(file);
    }


    //跳转到其他游戏
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void navigateTo(Object object, final CompletionHandler<Boolean> handler) throws JSONException {
        JSONObject param = (JSONObject) object;
        // The (String) casts throw ClassCastException on a non-string value. get throws
        // JSONException when the key is absent.
        final String appId = (String) param.get("gameid");
        final String srcPath = (String) param.get("url");
        if (!param.isNull("path")) {
            final String filePath = (String) param.get("path");
        }

        param.getString("extraData");
        // fastjson parses the list argument, a JSON array text, into GameInfo objects. They are
        // stored in DataManager before the dialog appears, whatever the user then chooses.
        List<GameInfo> gameList = JSONArray.parseArray(param.getString("list"), GameInfo.class);

        DataManager.getInstance().setGameList(gameList);

        // The handler is completed only from the dialog buttons: true after the new game has been
        // started, false on cancel.
        new ShowDialog().show(mContext, "是否跳转到新的游戏",new ShowDialog.OnBottomClickListener() {

            @Override
            public void positive() {
                GameUtil.getInstance().setAppId(appId);
                // Records appId in GameUtil's history as well as setting it, then starts that game
                // before replying true.
                GameUtil.getInstance().setGameHistory(appId);
                GameUtil.getInstance().runGame();


                handler.complete(true);
            }
            @Override
            public void negative() {
                handler.complete(false);
            }
        });
    }


    //退出App
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void quitApp(Object object) {
        GameUtil.getInstance().quitApp();
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String getUserDataPath(Object object) {
        // Returns the constant GameConst.user as it is, without passing it through parseRealPath.
        return GameConst.user;
    }

}
