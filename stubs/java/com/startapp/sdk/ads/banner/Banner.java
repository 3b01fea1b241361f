/* Stand-in for the StartApp SDK (not the real one): a banner view that stays empty (no height). */
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }
}
