// Stand-in for Google Mobile Ads' MobileAds (not served here): initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Called at once with null, not a real status.
        listener.onInitializationComplete(null);
    }
}
