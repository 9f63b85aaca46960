// Stand-in for the Umeng SDK's remote config. No Umeng server is here: serverSent puts in the values
// that the server would send (the launcher and the tests call it), and a key never sent reads null.
package com.umeng.cconfig;

import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class UMRemoteConfig {

    static final UMRemoteConfig instance = new UMRemoteConfig();

    final Map<String, String> values = new HashMap<>();

    public static UMRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Only logs, and nothing is fetched later, whereas the SDK applies the auto-update setting to
     * its fetches.
     */
    public void setConfigSettings(RemoteConfigSettings settings) {
        Log.i(UMConfigure.TAG, "UMRemoteConfig.setConfigSettings autoUpdate=" + settings.autoUpdateModeEnabled);
    }

    public String getConfigValue(String key) {
        return values.get(key);
    }

    // Stand-in only: the remote config server sent this value; null withdraws the key.
    public void serverSent(String key, String value) {
        values.put(key, value);
    }
}
