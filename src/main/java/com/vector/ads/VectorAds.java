/*
 * Static entry point. onCreate builds the Firebase, Umeng and ad-network objects into static
 * fields and reapplies any ads config saved under LC_TACTICS; the lifecycle calls and ad calls
 * then go to those objects. Every other method assumes onCreate has already run, because until
 * then the fields are null. Umeng hears only resume and pause, while the ad manager hears resume,
 * pause and stop.
 */
package com.vector.ads;

import android.app.Activity;
import android.graphics.RectF;
import android.text.TextUtils;

import com.vector.ads.analytics.FirebaseAnalyticsWrapper;
import com.vector.ads.analytics.UmengAnalytics;
import com.vector.ads.networks.AdNetworkManager;
import com.vector.plugin.Utility;

/**
 * The game's entry to ads and analytics. MainActivity hands it its start and lifecycle; the game
 * calls the ads and the analytics through it.
 */
public class VectorAds {

    /**
     * These are public so that tests and game code can reach the live instances, and each onCreate
     * replaces all three.
     */
    public static FirebaseAnalyticsWrapper firebase;
    public static UmengAnalytics umeng;
    public static AdNetworkManager adsManager;

    public static void onCreate(Activity activity, boolean debug) {
        firebase = new FirebaseAnalyticsWrapper(activity);
        umeng = new UmengAnalytics(activity, debug);
        adsManager = new AdNetworkManager(activity);

        // the ads config accepted at an earlier start
        String tactics = Utility.readPlatConfig(activity, "LC_TACTICS");
        // readPlatConfig gives "" for a key that was never written, so a first start skips reInit.
        // A saved config that is now refused leaves the new manager with an empty network list.
        if (!TextUtils.isEmpty(tactics))
            reInitAdsPkg(tactics);
    }

    public static void onResume() {
        umeng.onResume();
        adsManager.onResume();
    }

    public static void onPause() {
        umeng.onPause();
        adsManager.onPause();
    }

    public static void onStop() {
        adsManager.onStop();
    }

    // True when the config is accepted and its networks replace the ones in place.
    public static boolean reInitAdsPkg(String config) {
        return adsManager.reInit(config);
    }

    // verticalPosition 0 is the top, any other value the bottom.
    public static void showBanner(float verticalPosition) {
        adsManager.showBanner(verticalPosition);
    }

    public static void hideBanner() {
        adsManager.hideBanner();
    }

    public static void showInterstitial() {
        adsManager.showInterstitial();
    }

    // onReward runs only when the user earned the reward.
    public static void showRewarded(Runnable onReward) {
        adsManager.showRewarded(onReward);
    }

    // frame.left and frame.top are the ad's centre, as fractions of the display.
    public static void showNative(RectF frame) {
        adsManager.showNative(frame);
    }

    public static void hideNative() {
        adsManager.hideNative();
    }
}
