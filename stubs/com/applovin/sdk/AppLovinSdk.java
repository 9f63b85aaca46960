// Stand-in for the AppLovin MAX SDK: no ad server is here. Initialisation answers on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {

    public static final String TAG = "AppLovinSdk";

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    static AppLovinSdk instance;

    public static AppLovinSdk getInstance(Context context) {
        if (null == instance)
            instance = new AppLovinSdk();
        return instance;
    }

    public void setMediationProvider(String provider) {
        Log.i(TAG, "mediation provider " + provider);
    }

    /**
     * Answers with an empty configuration on the next main-looper turn, while the real SDK reaches
     * its servers first.
     */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "initialized");
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }
}
