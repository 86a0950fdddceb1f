// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): the ad events, never fired.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
