package com.teldavo.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class AlarmRestoreOnBoot extends BroadcastReceiver {
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        int enqueueFlags = ResetNotificationService.NO_FLAGS;
        final Intent inIntent = new Intent(context, ResetNotificationService.class);
        // From Android O, background apps may not call startService, so the restore starts as a
        // foreground service instead; the service then calls startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, inIntent);
        } else {
            context.startService(inIntent);
        }
    }
}
