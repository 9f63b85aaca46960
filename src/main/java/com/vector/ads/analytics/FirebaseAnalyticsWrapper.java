/*
 * Reports a level-up to Firebase Analytics with the number as its LEVEL parameter, using a
 * FirebaseAnalytics instance fetched once from the context given at construction.
 */
package com.vector.ads.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Wraps Firebase Analytics for the events the game reports to it.
 */
public class FirebaseAnalyticsWrapper {

    FirebaseAnalytics analytics;

    public FirebaseAnalyticsWrapper(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void logLevelUp(long level) {
        Bundle params = new Bundle();
        params.putLong(FirebaseAnalytics.Param.LEVEL, level);
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
    }
}
