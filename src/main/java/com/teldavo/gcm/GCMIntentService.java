package com.teldavo.gcm;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;

/**
 * Shows one push message (extras "title", "message", "msg_text_display", "code", "id", "msg_text")
 * as the push service or LocalNMReceiver delivers it: it posts the push notification, whose tap
 * opens the app with APP_LAUNCHES_WITH_PUSH_NOTIFICATION, and broadcasts <package>.gcm.actions so
 * that a started screen shows the message at once. The sender's wake lock is released at the end.
 */
public class GCMIntentService extends IntentService {

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String action = getPackageName() + ".gcm.actions";
                String message = extras.getString("msg_text_display", "");
                Intent launchIntent = new Intent(this, MainActivity.class).setAction(action).putExtras(extras);
                launchIntent.putExtra("APP_LAUNCHES_WITH_PUSH_NOTIFICATION", "1");
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                String title = extras.getString("title", getApplicationInfo().loadLabel(getPackageManager()).toString());
                CITCoreActivity.showPushNotification(this, message, title, message, "", pendingIntent);
                sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtras(extras));
            }
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
