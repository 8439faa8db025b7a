/*
 * Each bridge method reads key, value or index from the page's JSON argument and forwards the call
 * to a LocalStorageHelp store. The store is chosen by GameUtil's app id and user id at the moment
 * of the call. A missing argument makes getString or getInt throw JSONException. clear and
 * getLength ignore their argument.
 */
package com.example.littleGame.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.example.littleGame.game.GameUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "ls" namespace: key/value storage of the current game and user.
 */
public class JsLocalStorageApi {

    Context mContext;

    public JsLocalStorageApi(Context context) {
        this.mContext = context;
    }

    /**
     * The store is looked up on every call instead of cached, so a change of ids in GameUtil
     * switches stores without registering the object again.
     */
    private LocalStorageHelp storage() {
        return LocalStorageHelp.getInstance(mContext, GameUtil.getInstance().getAppId(), GameUtil.getInstance().getUserId());
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void setItem(Object object) throws JSONException {
        // The bridge delivers arguments as org.json JSONObject; the cast fails for any other
        // shape.
        JSONObject param = (JSONObject) object;
        storage().setItem(param.getString("key"), param.getString("value"));
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String getItem(Object object) throws JSONException {
        JSONObject param = (JSONObject) object;
        return storage().getItem(param.getString("key"));
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void removeItem(Object object) throws JSONException {
        JSONObject param = (JSONObject) object;
        storage().removeItem(param.getString("key"));
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clear(Object object) {
        storage().clear();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String getKey(Object object) throws JSONException {
        JSONObject param = (JSONObject) object;
        // Keys follow the order they were set: after k1 and then k2, index 1 gives "k2".
        return storage().getKey(param.getInt("index"));
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public int getLength(Object object) {
        return storage().getLength();
    }
}
