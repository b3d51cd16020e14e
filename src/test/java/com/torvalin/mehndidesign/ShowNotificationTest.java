/*
 * Follows the daily reminder from the welcome screen to the notification and back into the app.
 * The unique "notification" work must carry a 24-hour initial delay in the WorkManager database;
 * it is then started by id. The notification it posts, id 9 on channel "Mehndi", must take its
 * title and body from the same index of the two string arrays, and that index is saved in the
 * session. Building MainActivity from the tap intent must set "notification_click" to "1", and it
 * must be back at "0" once Category shows.
 */
package com.torvalin.mehndidesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.core.SyncWorkManager;
import com.teldavo.screennavigation.CITCoreActivity;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final SyncWorkManager syncWorkManager = new SyncWorkManager();

    /** Robolectric does not move the wall clock that WorkManager waits on: the test starts the work. */
    @Test
    public void dailyNotificationIsPostedADayAfterSchedulingAndItsTapIsCounted() throws Exception {
        MainActivity activity = Launch.app(null);
        // Two clicks on BUTTON1: the first leaves the welcome screen, and the second continues on
        // Language, which schedules the work.
        activity.findViewById(R.id.BUTTON1).performClick();
        Launch.idle(1000);
        activity.findViewById(R.id.BUTTON1).performClick();
        WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("notification").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        String id = work.getId().toString();
        assertEquals(TimeUnit.HOURS.toMillis(24), workManager.getWorkDatabase().workSpecDao().getWorkSpec(id).initialDelay);

        workManager.startWork(id);
        Launch.idle(0);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(null, 9);
        assertEquals("Mehndi", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("Mehndi"));
        String title = notification.extras.getString(Notification.EXTRA_TITLE);
        // indexOf returns -1 for an unknown title, and the body lookup below would then throw and
        // fail the test.
        int index = Arrays.asList(app.getResources().getStringArray(R.array.notification_title)).indexOf(title);
        assertEquals(app.getResources().getStringArray(R.array.notification_body)[index],
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(String.valueOf(index), CITCoreActivity.getSessionValue(app, "notification_number"));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // setup() runs create, start and resume with the tap intent, as a launch from the
        // notification would.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals("1", CITCoreActivity.getSessionValue(opened, "notification_click"));
        Launch.idle(2000);
        assertTrue(Launch.screen(opened) instanceof Category);
        assertEquals("0", CITCoreActivity.getSessionValue(opened, "notification_click"));
    }
}
