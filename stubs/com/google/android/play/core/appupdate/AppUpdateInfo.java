// Stand-in for Play Core's AppUpdateInfo (not served here): no update available.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    /** UpdateAvailability.UPDATE_NOT_AVAILABLE. */
    public int updateAvailability() {
        return 1;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        // Always false for every type.
        return false;
    }
}
