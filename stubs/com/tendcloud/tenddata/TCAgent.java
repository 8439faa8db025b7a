/*
 * Stand-in for TalkingData's TCAgent (an analytics service, not rebuilt here): events go to the log
 * while LOG_ON is set.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    private static final String TAG = "TCAgent";
    public static boolean LOG_ON = false;

    public static void init(Context context) {
        if (LOG_ON) Log.d(TAG, "init " + context.getPackageName());
    }

    public static void setReportUncaughtExceptions(boolean report) {
        if (LOG_ON) Log.d(TAG, "report uncaught exceptions: " + report);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        if (LOG_ON) Log.d(TAG, "event " + eventId + " " + label + " " + params);
    }
}
