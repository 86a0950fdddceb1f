// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): loadAd never reports a
// loaded ad, so show() is never reached through it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Shows a loaded ad; none is ever loaded. */
    public void show() {
    }
}
