/*
 * Checks the local alarm receiver. A due alarm is posted as a notification on a registered
 * channel, with the given title and subtitle and a tap intent for the class named in the extras.
 * An alarm set for another hour posts nothing.
 */
package com.teldavo.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the alarm intent for the given hour. MINUTES stays -1, so the two tests differ only
     * in the hour, and the id is passed as the string "-42".
     */
    private Intent alarm(int hour) {
        return new Intent(app, AlarmReceiver.class)
                .putExtra("ALARM_TICKER", "Reminder")
                .putExtra("ALARM_TITLE", "Eid designs")
                .putExtra("ALARM_SUBTITLE", "See the new patterns")
                .putExtra("NOTIFICATION_ID", "-42")
                .putExtra("NOTIFICATION_CLASS_NAME", MainActivity.class.getName())
                .putExtra("HOUR_OF_DAY", hour)
                .putExtra("MINUTES", -1);
    }

    @Test
    public void alarmPostsItsNotificationOnAnAppChannelAndOpensTheNamedScreen() {
        Launch.app(null);
        new AlarmReceiver().onReceive(app, alarm(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The id string "-42" is expected to come out as notification id 42.
        Notification notification = shadowOf(manager).getNotification(42);
        assertEquals("Eid designs", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See the new patterns", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel must exist on the manager, not only be named on the notification.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmOutOfItsHourAndMinuteIsNotShown() {
        // One hour ahead, wrapping so 23 becomes 0; no app launch is needed since nothing should
        // be posted.
        new AlarmReceiver().onReceive(app, alarm((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
