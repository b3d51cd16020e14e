package storage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.teldavo.localnotification.LocalNMReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The saved local notifications, in the "local_notification_alarms" preferences: one entry per
 * notification code, a JSON object with FIRE_TIME (ms), REPEAT_INTERVAL (ms, 0 for once) and
 * "extras", the extras of the LocalNMReceiver broadcast (numbers as int extras, the rest as text).
 */
public final class AlarmStore {
    public final Context context;
    public final SharedPreferences prefs;
    public final Map<String, String> alarmMap;

    @SuppressWarnings("unchecked")
    public AlarmStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("local_notification_alarms", Context.MODE_PRIVATE);
        this.alarmMap = (Map<String, String>) prefs.getAll();
    }

    /**
     * Saves the notification under key, replacing the one saved before, and schedules it.
     */
    public final void save(String key, JSONObject alarm) throws JSONException {
        prefs.edit().putString(key, alarm.toString()).apply();
        alarmMap.put(key, alarm.toString());
        restore(key);
    }

    /**
     * Schedules the saved notification again: at FIRE_TIME, or for a repeating one at its next
     * repeat from now. A one-off whose time has passed is not scheduled.
     */
    public final void restore(String key) throws JSONException {
        JSONObject alarm = new JSONObject(alarmMap.get(key));
        long fireTime = alarm.getLong("FIRE_TIME");
        long repeatInterval = alarm.optLong("REPEAT_INTERVAL");
        long now = System.currentTimeMillis();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (repeatInterval > 0) {
            if (fireTime <= now) {
                fireTime += ((now - fireTime) / repeatInterval + 1) * repeatInterval;
            }
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, fireTime, repeatInterval, pendingIntent(key, alarm));
        } else if (fireTime > now) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, fireTime, pendingIntent(key, alarm));
        }
    }

    /**
     * Cancels the notification's alarm and forgets it.
     */
    public final void remove(String key) throws JSONException {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(key, new JSONObject(alarmMap.get(key))));
        prefs.edit().remove(key).apply();
        alarmMap.remove(key);
    }

    private PendingIntent pendingIntent(String key, JSONObject alarm) throws JSONException {
        Intent intent = new Intent(context, LocalNMReceiver.class);
        JSONObject extras = alarm.getJSONObject("extras");
        Iterator<String> names = extras.keys();
        while (names.hasNext()) {
            String name = names.next();
            Object value = extras.get(name);
            if (value instanceof Integer) {
                intent.putExtra(name, (int) (Integer) value);
            } else {
                intent.putExtra(name, String.valueOf(value));
            }
        }
        return PendingIntent.getBroadcast(context, key.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
