// Stand-in for the Umeng SDK's game analytics: each call is sent as a log line under the tag "Umeng".
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * Level and lifecycle calls only log here, where the Umeng SDK records and reports them.
 */
public class UMGameAgent {

    public static void init(Context context) {
        Log.i(UMConfigure.TAG, "UMGameAgent.init " + context.getPackageName());
    }

    public static void onResume(Context context) {
        Log.i(UMConfigure.TAG, "UMGameAgent.onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(UMConfigure.TAG, "UMGameAgent.onPause " + context.getClass().getSimpleName());
    }

    public static void startLevel(String level) {
        Log.i(UMConfigure.TAG, "UMGameAgent.startLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i(UMConfigure.TAG, "UMGameAgent.failLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(UMConfigure.TAG, "UMGameAgent.finishLevel " + level);
    }
}
