/*
 * Wraps the Umeng analytics, game-analytics and remote-config SDKs behind one object tied to a
 * Context. The constructor sets up the SDKs using the app id and channel read from manifest
 * metadata. Outside debug mode it also schedules a single remote-config check for three seconds
 * later. Lifecycle, event and level methods forward to MobclickAgent and UMGameAgent, and
 * finishLevel also reports a numeric level to Firebase. The delayed check runs on the UI thread,
 * so context must be an Activity; it may pass the remote "ads" value to VectorAds.reInitAdsPkg and
 * store it.
 */
package com.vector.ads.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;
import com.vector.ads.ADlogout;
import com.vector.ads.VectorAds;
import com.vector.plugin.Utility;

import org.json.JSONArray;
import org.json.JSONException;

public class UmengAnalytics {

    Context context;
    boolean debug;

    public UmengAnalytics(Context context, boolean debug) {
        this.context = context;
        UMConfigure.setLogEnabled(false);
        this.debug = debug;

        // Auto-updating remote config is only configured outside debug mode; debug builds also
        // skip the delayed check below, so they never read remote config.
        if (!debug) {
            //initialize remote configure
            RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build();
            UMRemoteConfig.getInstance().setConfigSettings(configSettings);
        }

        // The last argument is the push secret, left null; a missing metadata entry is passed
        // through as whatever Utility.readAppMetaValue returns.
        UMConfigure.init(context, Utility.readAppMetaValue(context, "umeng_id"),
                Utility.readAppMetaValue(context, "umeng_channel"), UMConfigure.DEVICE_TYPE_PHONE, null);
        //umeng automatic page collection mode.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //GA games statistics init.
        UMGameAgent.init(context);

        // Field initializers run before this body, so handler and refreshTask already exist here;
        // handler is bound to the constructing thread's Looper, so that thread needs one.
        if (!debug)
            handler.postDelayed(refreshTask, 3000);
    }

    /**
     * Call from the matching Activity lifecycle callbacks so both agents can track sessions.
     */
    public void onResume() {
        MobclickAgent.onResume(context);
        //GA activity life cycle.
        UMGameAgent.onResume(context);
    }
    public void onPause() {
        MobclickAgent.onPause(context);
        //GA activity life cycle.
        UMGameAgent.onPause(context);
    }

    public void onEvent(String key) {
        //UM statistics event.
        MobclickAgent.onEvent(context, key);
    }

    public void onEventValue(String key, int value) {
        //UM statistics event with value.
        MobclickAgent.onEventValue(context, key, null, value);
    }

    public void startLevel(String level){
        //GA record level start.
        UMGameAgent.startLevel(level);
    }
    public void failLevel(String level){
        //GA record level failed.
        UMGameAgent.failLevel(level);
    }
    public void finishLevel(String level){
        //GA record level passed.
        UMGameAgent.finishLevel(level);

        try {
            // The numeric part is taken by stripping "level": "level12" becomes "12" and is logged
            // as 12; a name such as "boss" throws NumberFormatException, which is swallowed, so
            // Firebase gets nothing.
            long lvl=Long.valueOf(level.replaceAll("level",  ""));
            VectorAds.firebase.logLevelUp(lvl);
            ADlogout.info("upload firebase levelup " + lvl);
        } catch (Exception ex) {}

    }

  /**
   * Callers never get null: a null result or any SDK exception becomes the empty string.
   */
  public String getRemoteValue(String key) {
    try {
      String result = UMRemoteConfig.getInstance().getConfigValue(key);
      return (null != result) ? result : "";
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return "";
  }

    Handler handler = new Handler();
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            applyRemoteConfig();
        }
    };

    // Applies the remote "ads" config unless the current version is listed in "maskvers".
    void applyRemoteConfig() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!debug) {
                    try {
                        // maskvers is read as a JSON array of version-code strings; a missing or
                        // empty value skips the check.
                        String maskvers = UMRemoteConfig.getInstance().getConfigValue("maskvers");
                        if (!TextUtils.isEmpty(maskvers)) {
                            JSONArray maskedVersions = new JSONArray(maskvers);
                            String version = Utility.getVersionCode(context);
                            for (int i=0; i < maskedVersions.length(); i++) {
                                String maskedVersion = maskedVersions.getString(i);
                                // Exact string match against Utility.getVersionCode: with ["130"]
                                // and version "130" the method returns and the ads config is not
                                // applied.
                                if (maskedVersion.equals(version))
                                    return;
                            }
                        }
                    } catch (JSONException ex) {
                        // A malformed maskvers value aborts the whole update instead of applying
                        // the ads config unchecked.
                        ex.printStackTrace();
                        return;
                    }
                    try {
                        String val = UMRemoteConfig.getInstance().getConfigValue("ads");
                        ADlogout.info("read from um: "+val);
                        // The value is saved as LC_TACTICS only when reInitAdsPkg accepts it, so a
                        // rejected config is not stored.
                        if (!TextUtils.isEmpty(val) && VectorAds.reInitAdsPkg(val)) {
                            ADlogout.info(val);
                            Utility.writePlatConfig(context, "LC_TACTICS", val);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ADlogout.info("read from um ERROR");
                    }
                }
            }
        });
    }
}
