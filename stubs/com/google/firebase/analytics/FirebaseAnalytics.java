// Stand-in for Firebase Analytics: no Firebase server is here, so each event is sent as a log line
// under the tag "Firebase", with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    public static final String TAG = "Firebase";

    public static class Event {
        public static final String LEVEL_UP = "level_up";
    }

    public static class Param {
        public static final String LEVEL = "level";
    }

    static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (null == instance) {
            instance = new FirebaseAnalytics();
            Log.i(TAG, "ready for " + context.getPackageName());
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("logEvent " + name);
        // A null params throws here, though Firebase accepts null; events are only logged, never
        // sent.
        for (String key : params.keySet())
            line.append(' ').append(key).append('=').append(params.get(key));
        Log.i(TAG, line.toString());
    }
}
