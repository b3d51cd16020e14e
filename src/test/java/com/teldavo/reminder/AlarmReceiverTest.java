/*
 * Tests the reminder alarm receiver. Each test writes one reminder's settings into default shared
 * preferences, keyed by its request code. It then calls onReceive directly with that code and
 * reads the next alarm the shadow AlarmManager holds. The tests cover weekly rescheduling on the
 * chosen weekdays, and a reminder that is switched off with no new alarm once it is not repeating.
 * They also check that a fired reminder starts AlarmActivity, which shows the saved time, title
 * and message, plays the default alarm tone, and leaves a wake lock held until the screen pauses.
 */
package com.teldavo.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.widget.TextView;
import com.torvalin.mehndidesign.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /**
     * Milliseconds in a day (86,400,000), so that expected trigger times read as whole-day offsets
     * from the saved time.
     */
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Weekday of the test run in Calendar numbering, 1 for Sunday to 7 for Saturday; the weekday
     * strings saved below use the same numbering.
     */
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    /** A reminder "at time" (pref_alarm_time 1) on the given weekdays, scheduled `count` times in this cycle. */
    private void save(int code, long time, String days, boolean repeating, int count) {
        // Writes pref_requests with just this code, so the preferences list one reminder; commit
        // writes synchronously, so the values are in place before onReceive reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_requests", code + ",")
                .putLong("pref_time_" + code, time)
                .putString("pref_days_" + code, days)
                .putBoolean("pref_repeating_" + code, repeating)
                .putBoolean("pref_status_" + code, true)
                .putInt("pref_count_" + code, count)
                .putInt("pref_alarm_time_" + code, 1)
                .putString("pref_title_" + code, "Henna night")
                .putString("pref_message_" + code, "Bring the cones")
                .commit();
    }

    /**
     * Delivers the broadcast on the test thread, with no PendingIntent involved, and returns the
     * next alarm recorded by the shadow AlarmManager, or null when none was set.
     */
    private ScheduledAlarm fire(int code) {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("request_code", code));
        return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    }

    @Test
    public void firedReminderOpensItsScreenWithToneAndIsSetForNextWeek() {
        // One second in the past, so today's occurrence is already over and the next one has to
        // come from a later day.
        long time = System.currentTimeMillis() - 1000;
        save(5, time, String.valueOf(today), true, 1);

        ScheduledAlarm next = fire(5);

        // Only today is selected, so the next trigger keeps the time of day and moves exactly
        // seven days on.
        assertEquals(time + 7 * DAY, next.triggerAtTime);
        // The new alarm's PendingIntent targets AlarmReceiver again with the same request code, so
        // each firing sets up the next one.
        Intent again = shadowOf(next.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), again.getComponent().getClassName());
        assertEquals(5, again.getIntExtra("request_code", -1));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it, so the default alarm ringtone URI gets a 1000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<AlarmActivity> screen = Robolectric.buildActivity(AlarmActivity.class, shown).setup();
        AlarmActivity activity = screen.get();
        // Runs pending main-looper tasks before the views and the player are checked.
        ShadowLooper.idleMainLooper();
        // The time label uses the 12-hour pattern hh:mm a in the default locale; for example, 9:05
        // in the evening reads 09:05 PM.
        assertEquals(new SimpleDateFormat("hh:mm a").format(new Date(time)),
                ((TextView) activity.findViewById(R.id.txtTime)).getText().toString());
        assertEquals("Henna night", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Bring the cones", ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString());
        assertTrue(activity.player.isPlaying());
        // Pausing the alarm screen releases the latest wake lock, which was held right after the
        // firing.
        screen.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void nextReminderFallsOnTheNextSelectedWeekday() {
        long time = System.currentTimeMillis() - 1000;
        // Weekday two days after today, wrapped into 1 to 7: today 6 (Friday) gives (6+1)%7+1 = 1
        // (Sunday), and today 1 gives 3.
        int inTwoDays = (today + 1) % 7 + 1;
        save(5, time, today + "," + inTwoDays, true, 1);
        // Today's slot has passed, so the selected day two days ahead comes before today's slot
        // next week.
        assertEquals(time + 2 * DAY, fire(5).triggerAtTime);

        // This reminder's saved time is a week before now, yet the expected trigger is fourteen
        // days after that saved value. The next trigger is therefore a week from now, not a week
        // from the stored time.
        Calendar setUp = Calendar.getInstance();
        setUp.setTimeInMillis(time);
        setUp.add(Calendar.DAY_OF_YEAR, -7);
        save(6, setUp.getTimeInMillis(), String.valueOf(today), true, 1);
        assertEquals(time + 7 * DAY, fire(6).triggerAtTime);
    }

    @Test
    public void reminderEndsAfterItsLastWeekdayOrItsOnlyTime() {
        long time = System.currentTimeMillis() - 1000;
        // Not repeating, with today chosen and a count of 1: the firing sets no further alarm.
        save(5, time, String.valueOf(today), false, 1);
        assertNull(fire(5));
        // The default is true, so this assertion passes only if the receiver stored false for the
        // status.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_status_5", true));

        // With no weekdays saved, the reminder also ends with no alarm and its status off.
        save(6, time, "", false, 1);
        assertNull(fire(6));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_status_6", true));
    }
}
