// Stand-in for the Umeng SDK's remote config settings.
package com.umeng.cconfig;

public class RemoteConfigSettings {

    final boolean autoUpdateModeEnabled;

    RemoteConfigSettings(boolean autoUpdateModeEnabled) {
        this.autoUpdateModeEnabled = autoUpdateModeEnabled;
    }

    public static class Builder {
        boolean autoUpdateModeEnabled = false;

        public Builder setAutoUpdateModeEnabled(boolean enabled) {
            autoUpdateModeEnabled = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(autoUpdateModeEnabled);
        }
    }
}
