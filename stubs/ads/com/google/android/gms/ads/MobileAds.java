// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Initializes the ad service; the stand-in has nothing to set up. */
    public static void initialize(Context context, String appId) {
    }
}
