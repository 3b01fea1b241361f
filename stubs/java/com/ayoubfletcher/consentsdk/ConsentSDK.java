/* Stand-in for the consent SDK (not the real one): only the members the app calls. Every user is
 * answered as outside the EEA, so no consent form is ever shown. */
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {
        /** The consent form; never shown here, so it stays null. */
        public static Dialog dialog;

        public Builder(Context context) {
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK();
        }
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    public void checkConsent(ConsentCallback callback) {
        callback.onResult(false);
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
