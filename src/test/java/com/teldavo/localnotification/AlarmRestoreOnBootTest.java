/*
 * Simulates a reboot with two saved alarms in shared preferences, one local notification and one
 * reminder. The boot receiver starts ResetNotificationService. The service is expected to run in
 * the foreground, stop itself and reschedule both alarms with the AlarmManager.
 */
package com.teldavo.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class AlarmRestoreOnBootTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootRestoresSavedLocalNotificationsAndReminders() throws Exception {
        // Fire times are one and two hours from now, so both lie ahead when rescheduled.
        long hourLater = System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR;
        // Saved under the key "offer" as JSON with its fire time, no repeat and the extras to
        // deliver.
        JSONObject saved = new JSONObject().put("FIRE_TIME", hourLater).put("REPEAT_INTERVAL", 0)
                .put("extras", new JSONObject().put("title", "Sale").put("code", "offer"));
        app.getSharedPreferences("local_notification_alarms", Context.MODE_PRIVATE).edit()
                .putString("offer", saved.toString()).commit();
        // A reminder is stored as a comma-ended list of request codes, here "5,", plus per-code
        // status, time and alarm-time entries.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_requests", "5,")
                .putBoolean("pref_status_5", true)
                .putLong("pref_time_5", hourLater + AlarmManager.INTERVAL_HOUR)
                .putInt("pref_alarm_time_5", 1)
                .commit();

        new AlarmRestoreOnBoot().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ResetNotificationService.class.getName(), started.getComponent().getClassName());
        // startCommand runs onStartCommand once with flags 0 and start id 1.
        ResetNotificationService service = Robolectric.buildService(ResetNotificationService.class, started)
                .create().startCommand(0, 1).get();

        ShadowService shadowService = shadowOf(service);
        // Expected foreground notification: id 2 on the local_notification channel.
        assertEquals(2, shadowService.getLastForegroundNotificationId());
        assertEquals("local_notification", shadowService.getLastForegroundNotification().getChannelId());
        assertTrue(shadowService.isStoppedBySelf());
        Map<String, ScheduledAlarm> alarms = new HashMap<>();
        // Alarms are keyed by their target receiver class, so the checks do not depend on
        // scheduling order; two alarms for one receiver would overwrite each other.
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            alarms.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm);
        }
        ScheduledAlarm local = alarms.get(LocalNMReceiver.class.getName());
        assertEquals(hourLater, local.triggerAtTime);
        assertEquals("Sale", shadowOf(local.operation).getSavedIntent().getStringExtra("title"));
        // The reminder fires at its saved pref_time_5 and carries request code 5 back.
        ScheduledAlarm reminder = alarms.get(com.teldavo.reminder.AlarmReceiver.class.getName());
        assertEquals(hourLater + AlarmManager.INTERVAL_HOUR, reminder.triggerAtTime);
        assertEquals(5, shadowOf(reminder.operation).getSavedIntent().getIntExtra("request_code", -1));
    }
}
