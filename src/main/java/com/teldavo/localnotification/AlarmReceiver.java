/*
 * Handles a scheduled alarm broadcast. It reads the notification text, the id, the activity class
 * to open and the scheduled hour and minute from the intent extras. A time gate compares the
 * scheduled time with the current clock, and if it passes, a notification is posted that opens
 * that activity when tapped. Any failure while building or posting the notification is printed and
 * swallowed.
 */
package com.teldavo.localnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

import androidx.core.app.NotificationCompat;

import app.download.ResourceUtils;

public class AlarmReceiver extends BroadcastReceiver {
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("AlarmReceiver", "AlarmReceiver invoked!");
        // The intent must carry extras; without a bundle, the reads below throw before the try
        // block is reached.
        final Bundle extras = intent.getExtras();
        String alarmTicker = extras.getString("ALARM_TICKER");
        String alarmTitle = extras.getString("ALARM_TITLE");
        String alarmSubTitle = extras.getString("ALARM_SUBTITLE");
        String requestId = extras.getString("NOTIFICATION_ID");
        String notificationClassName = extras.getString("NOTIFICATION_CLASS_NAME");
        Log.d("AlarmReceiver", "Process alarm with id: " + requestId);

        Calendar calendar = Calendar.getInstance();
        boolean triggerNotification = true;

        // A missing HOUR_OF_DAY or MINUTES extra reads as 0.
        int hourOfDay = extras.getInt("HOUR_OF_DAY");
        int minutes = extras.getInt("MINUTES");
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinutes = calendar.get(Calendar.MINUTE);
        // The notification is dropped only when both the hour and the minute differ, so matching
        // either one is enough. Scheduled 9:30 and now 9:45: the hours match, so it fires. Now
        // 10:45: both differ, so it is dropped.
        if (currentHour != hourOfDay && currentMinutes != minutes) {
            triggerNotification = false;
        }

        if (triggerNotification) {
            try {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent demoIntent = new Intent(context, Class.forName(notificationClassName));
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification posted here
                // share one PendingIntent per target class.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, demoIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Mehndi");
                notificationBuilder.setSmallIcon(ResourceUtils.getDrawableId(context,"ic_launcher"));
                notificationBuilder.setContentTitle(alarmTitle);
                notificationBuilder.setContentText(alarmSubTitle);
                notificationBuilder.setTicker(alarmTicker);
                // DEFAULT_ALL is sound, vibration and lights; its lights bit also sets
                // FLAG_SHOW_LIGHTS.
                notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
                notificationBuilder.setContentIntent(contentIntent);
                notificationBuilder.setAutoCancel(true);
                // Parse the id digit by digit, skipping a leading minus sign.
                int result = 0;
                // For "-42", i starts at 1 and result goes 4, then 42; "42" gives the same result,
                // so an id and its negative share one notification slot. An empty id throws here
                // and is caught below.
                int i = requestId.charAt(0) == '-' ? 1 : 0;
                while (i < requestId.length()) {
                    result = result * 10 + (requestId.charAt(i) - '0');
                    i++;
                }
                nm.notify(Math.abs(result), notificationBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
