/* Stand-in for the StartApp SDK (not the real one): a banner view that stays empty. */
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
    }
}
