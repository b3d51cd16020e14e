/*
 * Receives alarm broadcasts and opens the reminder screen. For an intent with no action, or any
 * action other than boot completed, handleAlarm loads the AlarmItem named by the "request_code"
 * extra, calls stopAlarm on it, and starts AlarmActivity with the same code in a new task. It
 * holds a wake lock that AlarmActivity releases when it pauses.
 */
package com.teldavo.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.AlarmItem;
import app.alarm.WakeLockHelper;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction() != null){
            String action = intent.getAction();
            switch (action) {
                // Boot broadcasts are ignored here.
                case Intent.ACTION_BOOT_COMPLETED:
                    break;
                default:
                    handleAlarm(context,intent);
                    break;
            }
        }else{
            handleAlarm(context,intent);
        }
    }

    public static void handleAlarm(Context context, Intent intent){
        boolean shown = false;
        try{
            // The wake lock is held while the item loads and the screen launches, and then until
            // the reminder screen pauses. The finally block releases it when no screen was started.
            WakeLockHelper.acquire(context);
            // getExtras() is null for an intent without extras, which throws here and is caught; a
            // missing key reads as 0.
            int requestId = intent.getExtras().getInt("request_code");
            AlarmItem item = AlarmItem.load(context,requestId);
            if(item != null) {
                item.stopAlarm();
                Intent activityIntent = new Intent(context, AlarmActivity.class);
                activityIntent.putExtra("request_code",requestId);
                // NEW_TASK is required because the start comes from a receiver context, not from
                // an activity.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent);
                shown = true;
            }
        }catch(Exception exp){
            exp.printStackTrace();
        }finally {
            if (!shown) {
                WakeLockHelper.release();
            }
        }
    }
}
