// Stand-in for Google Mobile Ads, which no registry reachable here serves: there is no ad network to start.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.d("MobileAds", "initialize for " + context.getPackageName());
    }
}
