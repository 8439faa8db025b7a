/*
 * Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): a placement with a
 * non-empty id fills with a blank ad, an empty or null one fails; callbacks come on the main thread.
 */
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class ATSDK {
    /** Placements filled and not yet shown, shared by every ad object of that id. */
    public static final Set<String> READY = new HashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean logDebug;

    public static void init(Context context, String appId, String appKey) {
        if (logDebug) Log.d("ATSDK", "init " + appId);
    }

    public static void setNetworkLogDebug(boolean debug) {
        logDebug = debug;
    }

    /** Runs the callbacks on the main thread, one after another. */
    public static void post(Runnable... callbacks) {
        for (Runnable r : callbacks) MAIN.post(r);
    }

    /** A placement with a non-empty id fills: null; otherwise the error. */
    public static AdError noFill(String placementId) {
        return placementId == null || placementId.isEmpty() ? new AdError("no fill: empty placement id") : null;
    }
}
