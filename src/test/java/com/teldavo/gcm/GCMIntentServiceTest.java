/*
 * Runs a push message end to end against a local ServiceStub. The receiver gets the message intent
 * and starts GCMIntentService, whose work runs directly on the test thread. That work posts a
 * notification and a dialog on the open screen. Confirming the dialog requests the message's
 * details from the stub.
 */
package com.teldavo.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.config.CitConstants.ValueSource;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.localnotification.LocalNMReceiver;
import java.util.Calendar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import servicestub.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceStub service;

    @After
    public void stopService() {
        // Stops the stub after each test.
        service.stop();
    }

    @Test
    public void pushMessageIsNotifiedShownOnTheOpenScreenAndItsDetailsFetched() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Launch.app(null);
        service = ServiceStub.start(null);
        // Points the app's web calls at the stub.
        activity.getBaseApplication().baseUrl = service.baseUrl();
        // HOUR_OF_DAY is read from the clock at run time, so the message's hour matches the
        // current one whenever the test runs.
        Intent push = new Intent(app, LocalNMReceiver.class)
                .putExtra("title", "New designs")
                .putExtra("message", "Bridal set")
                .putExtra("msg_text_display", "The bridal set is here")
                .putExtra("code", "designs")
                .putExtra("id", "77")
                .putExtra("HOUR_OF_DAY", Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
                .putExtra("MINUTES", -1);

        new LocalNMReceiver().onReceive(app, push);
        // The receiver only starts the service; building it from the started intent and calling
        // onHandleIntent runs its work synchronously.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);

        // Expected under id 1 on channel "4052", with msg_text_display rather than message as its
        // text.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("4052", notification.getChannelId());
        assertEquals("New designs", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The bridal set is here", notification.extras.getString(Notification.EXTRA_TEXT));

        // idle(0) lets the dialog posted for the open screen appear.
        Launch.idle(0);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The bridal set is here", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(100);
        // The stub records each request path; the second one is the detail fetch for the message.
        assertTrue(service.calls.get(1).startsWith("/WS/get_push_notification/"));
        // The screen's response is expected to hold the message id, 77, under data|||unique_id.
        assertEquals("77", Launch.screen(activity).resolveText(ValueSource.RESPONSE, "data|||unique_id"));
    }
}
