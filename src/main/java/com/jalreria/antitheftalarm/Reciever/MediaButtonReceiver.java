package com.jalreria.antitheftalarm.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Swallows media button presses, so that a headset button cannot act while the alarm sounds.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
