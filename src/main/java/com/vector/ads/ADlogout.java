/*
 * Writes info-level Android log lines under the tag that the tests filter on to count messages.
 */
package com.vector.ads;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class ADlogout {

    public static final String TAG = "VectorAds";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
