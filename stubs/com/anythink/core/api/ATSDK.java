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
import java.util.function.Consumer;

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

    /** Fills the placement, ready until shown, and answers on the main thread. */
    public static void load(String placementId, Runnable loaded, Consumer<AdError> failed) {
        AdError error = noFill(placementId);
        if (error == null) READY.add(placementId);
        post(() -> {
            if (error == null) loaded.run();
            else failed.accept(error);
        });
    }

    /** Shows a ready placement: its callbacks run in order on the main thread. */
    public static void show(String placementId, Runnable... callbacks) {
        if (READY.remove(placementId)) post(callbacks);
    }

    /** A placement with a non-empty id fills: null; otherwise the error. */
    public static AdError noFill(String placementId) {
        return placementId == null || placementId.isEmpty() ? new AdError("no fill: empty placement id") : null;
    }
}
