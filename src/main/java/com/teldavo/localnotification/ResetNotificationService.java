/*
 * Foreground service that restores scheduled alarms and is started by AlarmRestoreOnBoot. On
 * Android O and later it first posts its own notification and enters the foreground. It then
 * restores each key of AlarmStore's alarm map one at a time and reschedules the enabled alarms
 * listed in preferences. Finally it stops itself, whether or not any step failed.
 */
package com.teldavo.localnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.torvalin.mehndidesign.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.alarm.AlarmItem;
import app.alarm.AlarmPrefs;

import ui.MiscHelper;

import androidx.core.app.NotificationCompat;

import storage.AlarmStore;

public class ResetNotificationService extends Service {
    
    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }
    
    // Reschedules every enabled alarm listed in the stored requests.
    public final void restoreAlarms() {
        try {
            // All alarms are loaded before any is rescheduled. So one unreadable entry, such as a
            // non-numeric code that makes parseInt throw, is caught below and no alarm in the list
            // gets rescheduled.
            final ArrayList<AlarmItem> data = new ArrayList<AlarmItem>();
            // pref_requests holds request codes separated by commas, for example "3,7"; a blank
            // value leaves the list empty.
            final String val = AlarmPrefs.readString(this, "pref_requests");
            List<String> requests = null;
            if (!MiscHelper.isBlank(val)) {
                requests = Arrays.asList(val.split(","));
            }
            if (requests != null) {
                for (final String request : requests) {
                    data.add(AlarmItem.load(this, Integer.parseInt(request)));
                }
            }
            for (final AlarmItem item : data) {
                // Only alarms whose pref_status_<code> flag is true are touched; a missing flag
                // reads as false.
                if (AlarmPrefs.readBoolean(this, "pref_status_" + item.requestCode, Boolean.valueOf(false))) {
                    final long currentTime = System.currentTimeMillis();
                    if (item.time > currentTime) {
                        --item.count;
                    }
                    else {
                        // A past alarm with no days, or with a single day and no repeat, is
                        // one-shot: its status flag is cleared and it is not rescheduled.
                        if (item.days.isEmpty() || (item.days.size() == 1 && !item.repeating)) {
                            AlarmPrefs.writeBoolean(this, "pref_status_" + item.requestCode, Boolean.valueOf(false));
                            continue;
                        }
                        --item.count;
                    }
                    // Future alarms and repeating past alarms both get count decremented, lastTime
                    // set to now and setAlarm(true) called.
                    item.lastTime = System.currentTimeMillis();
                    item.setAlarm(true);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public final IBinder onBind(final Intent intent) {
        return null;
    }
    
    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started with startForegroundService must call startForeground shortly
            // after starting, so the channel and notification are made here before any restore
            // work.
            final NotificationChannel mChannel = new NotificationChannel("local_notification", "Location notification background service", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("Local notification syncing");
            final NotificationManager mNotificationManager = (NotificationManager)this.getSystemService("notification");
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
            final NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "local_notification");
            notification.setContentTitle(this.getString(R.string.app_name));
            // getIdentifier returns 0 for a missing resource, so the icon is looked up in turn:
            // drawable push_ic_launcher_small, then push_ic_launcher_small_l above KitKat Watch,
            // then mipmap ic_launcher, then drawable ic_launcher.
            int resId = this.getResources().getIdentifier("push_ic_launcher_small", "drawable", this.getPackageName());
            if (resId == 0) {
                resId = this.getResources().getIdentifier((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) ? "push_ic_launcher_small_l" : "push_ic_launcher_small", "drawable", this.getPackageName());
            }
            if (resId == 0) {
                resId = this.getResources().getIdentifier("ic_launcher", "mipmap", this.getPackageName());
            }
            int smallIcon = (resId == 0) ? this.getResources().getIdentifier("ic_launcher", "drawable", this.getPackageName()) : resId;
            notification.setSmallIcon(smallIcon);
            notification.setPriority(1);
            notification.setContentText("Local notification syncing...");
            this.startForeground(2, notification.build());
        }
        try {
            final AlarmStore store = new AlarmStore(this.getApplicationContext());
            final Map<String, String> alarmMap = store.alarmMap;
            if (alarmMap != null && alarmMap.size() > 0) {
                Set<String> set = alarmMap.keySet();
                if (set.size() > 0) {
                    final Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        try {
                            // Each key is restored on its own, so a failure is logged and the
                            // remaining keys are still tried.
                            store.restore(iterator.next());
                        }
                        catch (final Exception e) {
                            Log.d("LocalNotification", "AlarmRestoreOnBoot: Error while restoring alarm details after reboot: " + e.toString());
                        }
                    }
                }
            }
            this.restoreAlarms();
        }
        catch (final Exception e2) {
            e2.printStackTrace();
        }
        finally {
            // stopSelf runs in finally, so the service ends even when restoring throws.
            this.stopSelf();
        }
        Log.d("LocalNotification", "AlarmRestoreOnBoot: Successfully restored alarms upon reboot");
        // START_NOT_STICKY tells the system not to recreate the service if it is killed after this
        // returns.
        return Service.START_NOT_STICKY;
    }
}
