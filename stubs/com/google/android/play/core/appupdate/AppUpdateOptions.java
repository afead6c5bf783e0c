// Stand-in for Play Core's AppUpdateOptions (not served here).
package com.google.android.play.core.appupdate;

public class AppUpdateOptions {
    public static Builder newBuilder(int appUpdateType) {
        // The update type is ignored.
        return new Builder();
    }

    public static class Builder {
        public AppUpdateOptions build() {
            return new AppUpdateOptions();
        }
    }
}
