/*
 * Background WorkManager job that posts one reminder notification. It picks a random index and
 * shows the title and body at that index from two string arrays; tapping the notification opens
 * the main activity in a fresh task. The chosen index is then saved to the session and sent to
 * Amplitude with the current language, and the job reports success once that is done.
 */
package com.torvalin.mehndidesign;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.amplitude.api.Amplitude;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowNotification extends Worker {
    public ShowNotification(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
         //Get the current time
        Calendar now = Calendar.getInstance();

        // Define an intent for the action you want to trigger
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TASK
        // drops any existing task so the app starts over carrying the Notification extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("Notification", "Clicked");

        PendingIntent pendingIntent;
        Log.d("Pending Intent", "Triggered");
        // Create a PendingIntent from the intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 with the same intent yields the same PendingIntent on every run; API
            // 31 requires an explicit mutability flag, while older versions pass none.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),   0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),   0, intent, 0);
        }

        // Pick a random title and body text from the arrays
        Random random = new Random();
        // nextInt(19) yields 0 to 18, and the one index picks both title and body, so both arrays
        // need at least 19 entries, paired by position.
        int index = random.nextInt(19);
        String[] titleArray = getApplicationContext().getResources().getStringArray(R.array.notification_title);
        String[] bodyArray = getApplicationContext().getResources().getStringArray(R.array.notification_body);

       //Build a NotificationCompat object and set all the required details
        NotificationCompat.Builder builder
                = new NotificationCompat.Builder(getApplicationContext(), "Mehndi")
                    .setSmallIcon(R.drawable.ornament_1)
                    .setContentTitle(titleArray[index])
                    .setContentText(bodyArray[index])
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent) // Set the PendingIntent
                    .setAutoCancel(true);
        int notficationId = 9;

        // Show the notification
        NotificationManagerCompat notificationManager;
        notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // The fixed id 9 with a null tag means each run replaces the previous notification instead
        // of adding another.
        notificationManager.notify(null,notficationId,builder.build());
        if (getApplicationContext() != null) {
            CITCoreActivity.saveSessionValue(getApplicationContext(),"notification_number", String.valueOf(index), false);
            JSONObject eventProps = new JSONObject();
            try {
                // NotificationLanguage joins the language and the index; for example, language en
                // and index 7 give en7.
                eventProps.put("Notification", String.valueOf(index))
                        .put("NotificationLanguage", CITCoreActivity.getSessionValue(getApplicationContext(), "language")+index)
                        .put("Language", CITCoreActivity.getSessionValue(getApplicationContext(), "language"));
            } catch (JSONException e) {
                System.err.println("Invalid JSON");
                e.printStackTrace();
            }
            Amplitude.getInstance().logEvent("Notification", eventProps);
        }

        return Result.success();
    }
}
