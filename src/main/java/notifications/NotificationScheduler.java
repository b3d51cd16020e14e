package notifications;

import android.app.AlarmManager;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import app.workflow.QueryHandler;
import storage.AlarmStore;

/**
 * The local notifications of the workflows. Each one is saved in the AlarmStore under its code and
 * fires as a push message through LocalNMReceiver: title, message, the code, and the workflow's
 * variables as the message data (msg_text).
 */
public final class NotificationScheduler {
    public final Context context;

    public NotificationScheduler(Context context) {
        this.context = context;
    }

    /**
     * Schedules the notification at fireDate (read with dateFormat), repeated every repeatInterval
     * days (0: once); the same code replaces the earlier notification. The badge and the sound
     * are not shown.
     */
    public final void schedule(String title, String message, String badge, String code, String fireDate,
            String dateFormat, String sound, JSONObject data, int repeatInterval) throws JSONException, ParseException {
        Calendar fire = Calendar.getInstance();
        fire.setTime(new SimpleDateFormat(dateFormat, Locale.US).parse(fireDate));
        JSONObject extras = new JSONObject();
        extras.put("title", title);
        extras.put("message", message);
        extras.put("msg_text_display", message);
        extras.put("code", code);
        if (data != null) {
            extras.put("msg_text", data.toString());
        }
        extras.put("HOUR_OF_DAY", fire.get(Calendar.HOUR_OF_DAY));
        extras.put("MINUTES", fire.get(Calendar.MINUTE));
        JSONObject alarm = new JSONObject();
        alarm.put("FIRE_TIME", fire.getTimeInMillis());
        alarm.put("REPEAT_INTERVAL", repeatInterval * AlarmManager.INTERVAL_DAY);
        alarm.put("extras", extras);
        new AlarmStore(context).save(code, alarm);
    }

    /**
     * Cancels every saved notification whose code and data meet the conditions ("all" or "any"
     * of them, as satisfy says).
     */
    public final void cancel(JSONArray conditions, String satisfy, QueryHandler evaluator) throws JSONException {
        AlarmStore store = new AlarmStore(context);
        for (String key : new ArrayList<>(store.alarmMap.keySet())) {
            JSONObject extras = new JSONObject(store.alarmMap.get(key)).getJSONObject("extras");
            Map<String, Object> values = new HashMap<>();
            JSONObject data = new JSONObject(extras.optString("msg_text", "{}"));
            Iterator<String> names = data.keys();
            while (names.hasNext()) {
                String name = names.next();
                values.put(name, data.get(name));
            }
            values.put("code", key);
            if (evaluator.evaluateConditions(conditions, values, satisfy)) {
                store.remove(key);
            }
        }
    }
}
