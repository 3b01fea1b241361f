/* Stand-in for the AdMob SDK (not the real one): only the members the app calls; it never fills an ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** loadAd always reports a failed load on the main thread; isLoaded stays false. */
public class InterstitialAd {
    private AdListener listener = new AdListener() {
    };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(new LoadAdError()));
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
