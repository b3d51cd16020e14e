/*
 * Writes a debug log line and then logs the analytics event "Result - ShareSheet 2", with no
 * properties, on every broadcast it receives.
 */
package com.torvalin.mehndidesign;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amplitude.api.Amplitude;

public class MyBroadcastReceiver2 extends BroadcastReceiver {
    public MyBroadcastReceiver2() {
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        ComponentName clickedComponent = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        Log.d("A", "ShareSheet 2");
        Amplitude.getInstance().logEvent("Result - ShareSheet 2");
    }
}
