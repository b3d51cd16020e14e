/*
 * Receives a local notification broadcast and, if the same hour-or-minute gate used in
 * AlarmReceiver lets it through, hands the received intent, with all its extras, to
 * GCMIntentService as a wakeful service start.
 */
package com.teldavo.localnotification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.teldavo.gcm.GCMIntentService;

import logging.Logger;

import java.util.Calendar;

public class LocalNMReceiver extends WakefulBroadcastReceiver {
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.log("LocalNMReceiver", "LocalNMReceiver invoked!");
        final Bundle extras = intent.getExtras();
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinutes = calendar.get(Calendar.MINUTE);
        int hourOfDay = extras.getInt("HOUR_OF_DAY");
        int minutes = extras.getInt("MINUTES");
        boolean triggerNotification = true;
        if (currentHour != hourOfDay && currentMinutes != minutes) {
            triggerNotification = false;
        }
        if (triggerNotification) {
            try {
                // setComponent redirects the received intent itself to the service.
                // startWakefulService holds a wake lock until the service releases it through
                // completeWakefulIntent.
                WakefulBroadcastReceiver.startWakefulService(context, intent.setComponent(new Intent(context, GCMIntentService.class).getComponent()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
