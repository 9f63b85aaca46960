// Stand-in for the Umeng SDK: no Umeng server is here, so each call is sent as a log line under the
// tag "Umeng", with its values.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final String TAG = "Umeng";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "UMConfigure.setLogEnabled " + enabled);
    }

    /**
     * Only logs and drops pushSecret, while the SDK starts its services here.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "UMConfigure.init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
