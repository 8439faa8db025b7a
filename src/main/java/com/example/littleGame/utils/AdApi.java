/*
 * Methods exposed to the web game through the JavaScript bridge: ad loading and showing, banner
 * control, clipboard, device info, saving to the album, analytics events and the mini-game list.
 * Each method casts its argument to an org.json JSONObject and reads fields by key, so a missing
 * key throws JSONException back to the bridge. An ad placement id that is empty or "default" is
 * replaced by a configured value. Banner work is handed to the host's Handler as messages, while
 * the other ad calls go straight to the ad classes with the context cast to Activity.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.ads.InterstitialAd;
import com.example.littleGame.ads.RewardVideoAd;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class AdApi {

    Context mContext;
    Handler mHandler;

    /**
     * The context must be an Activity, because the ad calls cast it; the Handler receives the
     * banner messages on its own looper.
     */
    public AdApi(Context context,Handler handler) {
        mContext = context;
        mHandler = handler;
        GameUtil.getInstance().setContext(context);
    }


    @JavascriptInterface
    public void loadVideoAd(Object info) throws JSONException {
        JSONObject jsonObject = (JSONObject) info;
        String id = jsonObject.getString("placementId");
        // An empty or "default" placementId is swapped for the configured video ad id, with the
        // original id passed as the fallback argument.
        if(id.isEmpty() || id.equals("default")) {
            id = UUtils.getRealCfgVal(mContext,"TopOn_videoad_id",id);
        }
        RewardVideoAd.loadVideoAd((Activity) mContext,id);
    }

    @JavascriptInterface
    public void showVideoAd(Object info, CompletionHandler<String> handler) throws JSONException {
        JSONObject jsonObject = (JSONObject) info;

        Log.e("anythink","showVideoAd: " + jsonObject.toString());
        String id = jsonObject.getString("placementId");
        if(id.isEmpty() || id.equals("default")) {
            id = UUtils.getRealCfgVal(mContext,"TopOn_videoad_id",id);
        }
        // The bridge's CompletionHandler is passed on so the ad code can report the outcome back
        // to JavaScript.
        RewardVideoAd.showVideoAd((Activity) mContext,id,handler);

        Log.e("anythink","showVideoAd: " + id);
    }

    @JavascriptInterface
    public void showBanner(Object info) throws JSONException {
        JSONObject jsonObject = (JSONObject) info;
        String id = jsonObject.getString("placementId");
        if(id.isEmpty() || id.equals("default")) {
            id = UUtils.getRealCfgVal(mContext,"TopOn_bannerad_id",id);
        }

        // Bridge calls arrive off the UI thread, so the banner is requested by a SHOW_BANNER
        // message that carries the resolved placementId in its data Bundle.
        Message message = new Message();
        message.what = MiniGameLandscape.SHOW_BANNER;
        Bundle bundle = new Bundle();
        bundle.putString("placementId", id);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void destroyBanner(Object info) throws JSONException {
        // The argument is ignored; only a DESTORY_BANNER message is posted.
        Message message = new Message();
        message.what = MiniGameLandscape.DESTORY_BANNER;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void loadInterstitial(Object info) throws JSONException {
        JSONObject jsonObject = (JSONObject) info;
        String id = jsonObject.getString("placementId");
        // The same empty/"default" fallback, using the interstitial config key.
        if(id.isEmpty() || id.equals("default")) {
            id = UUtils.getRealCfgVal(mContext,"TopOn_interstitial_id",id);
        }
        InterstitialAd.loadInterstitial((Activity) mContext,id);
    }
    @JavascriptInterface
    public void showInterstitial(Object info) throws JSONException {
        JSONObject jsonObject = (JSONObject) info;
        String id = jsonObject.getString("placementId");
        if(id.isEmpty() || id.equals("default")) {
            id = UUtils.getRealCfgVal(mContext,"TopOn_interstitial_id",id);
        }
        InterstitialAd.showInterstitial((Activity) mContext,id);
    }

    @JavascriptInterface
    public void setPtimatyClip(Object info) throws JSONException{
        JSONObject jsonObject = (JSONObject) info;
        String content = jsonObject.getString("content");
        // Copies the content string to the system clipboard through UUtils.
        UUtils.setPrimaryClip(mContext,content);
    }

    @JavascriptInterface
    public String get_android_info(Object info) throws JSONException{
        JSONObject jsonObject = (JSONObject) info;
        String isHasOpenId= jsonObject.getString("isHasOpenId");
        // isHasOpenId arrives as a string and is parsed to an int, so a non-numeric value throws
        // NumberFormatException.
        return UUtils.get_android_info(mContext,Integer.parseInt(isHasOpenId));
    }

    @JavascriptInterface
    public int saveAlbum(Object info) throws JSONException{
        JSONObject jsonObject = (JSONObject) info;
        String path = jsonObject.getString("path");
        // Returns UUtils.saveAlbum's integer result for the image at path unchanged to JavaScript.
        return UUtils.saveAlbum(mContext,path);
    }

    @JavascriptInterface
    public void add_userlog(Object info) throws JSONException{
        JSONObject jsonObject = (JSONObject) info;
        String content = jsonObject.getString("content");
        // The event id is read from the key spelled evnet_id, so the calling script must use that
        // key.
        String event_id = jsonObject.getString("evnet_id");
        String event_label = jsonObject.getString("event_label");
        // content is itself JSON text; its top-level entries are copied into a Map as-is, so
        // nested objects stay as JSONObject values.
        JSONObject extra_info = new JSONObject(content);
        // org.json's JSONObject is not a Map, so copy its entries
        Map<String, Object> extra_map = new HashMap<>();
        Iterator<String> keys = extra_info.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            extra_map.put(key, extra_info.get(key));
        }
        TCAgent.onEvent(mContext,event_id,event_label, extra_map);
    }

    @JavascriptInterface
    public void setMinigameList(Object info) throws JSONException{
        JSONObject jsonObject = (JSONObject) info;
        String game_list = jsonObject.getString("list");
        // list is JSON array text that fastjson parses into GameInfo objects; these replace
        // DataManager's game list before the icons are fetched.
        List<GameInfo> list = JSONArray.parseArray(game_list,GameInfo.class);
        DataManager.getInstance().setGameList(list);

        // 缓存图片
        GameUtil.getInstance().downloadMiniGameIcons();
    }

    @JavascriptInterface
    public String getGameInfo(Object o) throws JSONException {
        // Looks up the current app's GameInfo and returns it serialized with fastjson.
        GameInfo gameInfo = DataManager.getInstance().getGameInfo(GameUtil.getInstance().getAppId());
        return JSON.toJSONString(gameInfo);
    }




}
