// Stand-in for the Umeng SDK's analytics: each call is sent as a log line under the tag "Umeng".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * Each call only logs in this stub, while the Umeng SDK records the data and uploads it.
 */
public class MobclickAgent {

    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(UMConfigure.TAG, "MobclickAgent.setPageCollectionMode " + mode);
    }

    public static void onResume(Context context) {
        Log.i(UMConfigure.TAG, "MobclickAgent.onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(UMConfigure.TAG, "MobclickAgent.onPause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(UMConfigure.TAG, "MobclickAgent.onEvent " + eventId);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.i(UMConfigure.TAG, "MobclickAgent.onEventValue " + eventId + " " + map + " " + value);
    }
}
