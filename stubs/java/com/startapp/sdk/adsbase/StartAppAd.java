/* Stand-in for the StartApp SDK (not the real one): the app only constructs it; no ad is shown. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }
}
