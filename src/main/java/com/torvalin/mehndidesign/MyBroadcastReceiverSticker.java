/*
 * Logs the analytics event "Sticker - ShareSheet", with no properties, on every broadcast this
 * receiver gets.
 */
package com.torvalin.mehndidesign;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.amplitude.api.Amplitude;

public class MyBroadcastReceiverSticker extends BroadcastReceiver {
    public MyBroadcastReceiverSticker() {
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        // EXTRA_CHOSEN_COMPONENT is the extra a share chooser fills with the target the user
        // picked.
        ComponentName clickedComponent = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);

        Amplitude.getInstance().logEvent("Sticker - ShareSheet");
    }
}
