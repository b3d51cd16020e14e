/*
 * Stores one alarm as a set of default-SharedPreferences keys ending in its request code, and
 * schedules it with AlarmManager. load rebuilds an instance from those keys, filling defaults and
 * normalizing values. setAlarm works out the next trigger, registers an exact wake-up broadcast to
 * AlarmReceiver carrying the request code, and writes the fields back. stopAlarm, called after a
 * firing, clears snooze state and either switches the alarm off or calls setAlarm again for the
 * next selected weekday. The public fields carry state between these calls, so c and the other
 * fields must be set, usually by load, before setAlarm or stopAlarm runs.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.teldavo.reminder.AlarmReceiver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import ui.MiscHelper;

/**
 * Model class for an alarm, stored in the default shared preferences.
 */
public final class AlarmItem {


    /**
     * Used for every preference read and write and for the AlarmManager lookup, so it must be set
     * before setAlarm or stopAlarm.
     */
    public Context c;//for preference
    public String title, message, daysString, assetPath, action;
    public SortedSet<Integer> days;
    /**
     * alarmType is the stored pref_alarm_time index plus one, so load gives 1 to 10. A value of 1
     * makes setAlarm do nothing; 2 to 10 choose how far before time the alarm fires.
     */
    public int requestCode,alarmType, count = 0, snoozeDuration,  snoozeCount = 0;
    /**
     * status starts true here, but load replaces it with the stored value, which defaults to
     * false.
     */
    public boolean status = true, repeating, isSnooze = false;
    /**
     * time is the user's chosen moment and is saved unchanged; the actual trigger is derived from
     * it in setAlarm. lastTime is the moment the weekday search counts from.
     */
    public long time, repeatInterval, snoozeTime, lastTime = 0;


    public AlarmItem(){
    }

    /**
     * Returns null instead of throwing, for requestCode -1 or any exception while reading, so
     * callers must check the result. Each missing key falls back to its own default.
     */
    public static AlarmItem load(Context c, int requestCode) {

        try {
            if (requestCode == -1) {
                throw new RuntimeException("Invalid ID for the alarm");
            }


            AlarmItem alarmItem =  new AlarmItem();
            alarmItem.c = c;


            alarmItem.requestCode = requestCode;


            // time
            {
                // A stored 0 means no time was saved, so the alarm defaults to 300000 ms (five
                // minutes) after loading.
                long defaultValue=System.currentTimeMillis() + (5 * 60 * 1000);//default 5 minutes from current

                long tmp=PreferenceManager.getDefaultSharedPreferences(c).getLong("pref_time_" + requestCode, 0);

                if(tmp!=0){
                    defaultValue=tmp;
                }

                alarmItem.time=defaultValue;

            }


            // repeating
            {
                Boolean defaultValue = false;
                alarmItem.repeating = AlarmPrefs.readBoolean(c, "pref_repeating_" + requestCode, defaultValue);
            }

            // action
            {
                String action = AlarmPrefs.readString(c, "pref_action_" + requestCode);

                if (action == null) {
                    action = "";
                }

                alarmItem.action = action;


            }


            //title
            {
                String title = AlarmPrefs.readString(c, "pref_title_" + requestCode);

                if (title == null) {
                    title = "";
                }

                alarmItem.title = title;
            }


            //message
            {

                String message = AlarmPrefs.readString(c, "pref_message_" + requestCode);

                if (message == null) {
                    message = "";
                }

                alarmItem.message = message;
            }


            //snooze
            {
                int snoozeDuration= PreferenceManager.getDefaultSharedPreferences(c).getInt("pref_snooze_duration_" + requestCode, 0);

                // Clamped to 3..30: a missing value (0) becomes 3, and a stored 45 becomes 30.
                if (snoozeDuration < 3) {
                    snoozeDuration = 3;
                }
                else if (snoozeDuration > 30) {
                    snoozeDuration = 30;
                }
                alarmItem.snoozeDuration = snoozeDuration;
            }


            //days
            {
                String daysString = AlarmPrefs.readString(c, "pref_days_" + requestCode);
                SortedSet<Integer> days = new TreeSet<>();

                if (!MiscHelper.isBlank(daysString)) {
                    // Entries that fail to parse are logged and skipped, so "2,x,5" yields {2, 5}.
                    String[] temp = daysString.split(",");
                    for (String aTemp : temp) {
                        try {
                            if (!TextUtils.isEmpty(aTemp)) {
                                days.add(Integer.parseInt(aTemp));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                alarmItem.days = days;


                // daysString is rebuilt from the sorted set rather than kept as stored: "5,2,2"
                // gives [2, 5], then "2, 5", then "2,5". An empty set gives an empty string.
                daysString = days.toString();
                daysString = daysString.substring(1, daysString.length() - 1);

                daysString=daysString.replaceAll(" ","");
                alarmItem.daysString = daysString;
            }


            //asset path
            {
                String assetPath = AlarmPrefs.readString(c, "pref_asset_path_" + requestCode);
                if (MiscHelper.isBlank(assetPath)) {
                    assetPath = "alarm_tone.mp3";
                }

                alarmItem.assetPath = assetPath;
            }



            //status
            {
                Boolean status = AlarmPrefs.readBoolean(c, "pref_status_" + requestCode, false);

                alarmItem.status = status;
            }


            //is snooze
            {
                Boolean isSnooze = AlarmPrefs.readBoolean(c, "pref_is_snooze_" + requestCode, false);

                alarmItem.isSnooze = isSnooze;
            }


            //snoozecount
            {
                int defaultSnoozeCount = 0;
                int snoozeCount= PreferenceManager.getDefaultSharedPreferences(c).getInt("pref_snooze_count_" +
                        requestCode, defaultSnoozeCount);

                alarmItem.snoozeCount = snoozeCount;
            }


            //lasttime
            {
                // With no saved lastTime, the weekday search in setAlarm starts from the moment
                // of loading.
                long defaultLastTime = System.currentTimeMillis();
                long lastTime=PreferenceManager.getDefaultSharedPreferences(c).getLong(
                        "pref_last_time_" + requestCode, defaultLastTime);

                alarmItem.lastTime = lastTime;
            }


            //snooze time
            {

                long defaultValue = 0;


                long snoozeTime=PreferenceManager.getDefaultSharedPreferences(c).getLong(
                        "pref_snooze_time_" + requestCode, defaultValue);

                alarmItem.snoozeTime = snoozeTime;
            }


            //count
            {
                int defaultValue = 0;
                int count = PreferenceManager.getDefaultSharedPreferences(c).getInt("pref_count_" +
                        requestCode, defaultValue);

                alarmItem.count = count;
            }


            //alarm time or no (repeatInterval)
            {
                int defaultValue = 0;
                int alarmTime = PreferenceManager.getDefaultSharedPreferences(c).getInt("pref_alarm_time_" +
                         requestCode, defaultValue);

                // Maps the stored index 0..9 to alarmType index+1 and its repeat interval; any
                // other value matches no case and leaves both at 0. setAlarm writes alarmType - 1
                // back, so a save and reload keeps the same index.
                switch (alarmTime) {

                    case 0:
                        alarmItem.alarmType = 1;
                        alarmItem.repeatInterval = 0L;
                        break;

                    case 1:
                        alarmItem.alarmType = 2;
                        alarmItem.repeatInterval = 0L;
                        break;


                    case 2:
                        alarmItem.alarmType = 3;
                        alarmItem.repeatInterval = 5 * 60 * 1000L;
                        break;

                    case 3:
                        alarmItem.alarmType = 4;
                        alarmItem.repeatInterval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
                        break;

                    case 4:
                        alarmItem.alarmType = 5;
                        alarmItem.repeatInterval = AlarmManager.INTERVAL_HALF_HOUR;
                        break;

                    case 5:
                        alarmItem.alarmType = 6;
                        alarmItem.repeatInterval = AlarmManager.INTERVAL_HOUR;
                        break;

                    case 6:
                        alarmItem.alarmType = 7;
                        alarmItem.repeatInterval = AlarmManager.INTERVAL_HOUR*2;
                        break;

                    case 7:
                        alarmItem.alarmType = 8;
                        alarmItem.repeatInterval = AlarmManager.INTERVAL_DAY;
                        break;

                    case 8:
                        alarmItem.alarmType = 9;
                        alarmItem.repeatInterval = AlarmManager.INTERVAL_DAY*2;
                        break;

                    case 9:
                        alarmItem.alarmType = 10;
                        alarmItem.repeatInterval = AlarmManager.INTERVAL_DAY*7;
                        break;

                }
            }


            return alarmItem;
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * With isUpdate true, the trigger is time minus the lead for alarmType, with no date
     * adjustment. With false, it is first moved to the next valid day and lastTime is updated.
     */
    public void  setAlarm(boolean isUpdate){

        if ( alarmType!= 1) {
            long prevAlarmTime = time;
            // Subtracts a lead matching the type's repeat interval: alarmType 4 (case 3) fires 15
            // minutes before time, while alarmType 2 fires at time itself. The largest product,
            // 604800000 for a week, still fits in an int.
            switch (alarmType - 1) {
                case 1:
                    break;

                case 2:
                    prevAlarmTime -= (5 * 60 * 1000);
                    break;
                case 3:
                    prevAlarmTime -= (15 * 60 * 1000);
                    break;
                case 4:
                    prevAlarmTime -= (30 * 60 * 1000);
                    break;
                case 5:
                    prevAlarmTime -= 60 * 60 * 1000;
                    break;
                case 6:
                    prevAlarmTime -= (2 * 60 * 60 * 1000);
                    break;
                case 7:
                    prevAlarmTime -= (24 * 60 * 60 * 1000);
                    break;
                case 8:
                    prevAlarmTime -= (24 * 2 * 60 * 60 * 1000);
                    break;
                case 9:
                    prevAlarmTime -= (24 * 7 * 60 * 60 * 1000);
                    break;

            }

            Log.e("AlarmLibrary", "setAlarm()");

            Intent myIntent = new Intent(c, AlarmReceiver.class);
            myIntent.putExtra("request_code", requestCode);

            // The alarm's request code is also the PendingIntent request code, so alarms with
            // different codes get different PendingIntents.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(c, requestCode, myIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);


            if (!isUpdate) {
                long currentTimeMillis = System.currentTimeMillis();
                if (days == null || days.isEmpty()) {
                    // A one-time alarm whose time has already passed moves forward by one day. For
                    // example, 07:00 checked at 09:00 becomes 07:00 the next day.
                    if (currentTimeMillis > prevAlarmTime) {
                        prevAlarmTime += 24 * 60 * 60 * 1000;
                    }
                    lastTime = currentTimeMillis;
                }
                else {
                    Integer[] dayValues = days.toArray(new Integer[days.size()]);
                    List<Integer> daysSet = Arrays.asList(dayValues);

                    boolean found = false;
                    int baseStatus = 0;

                    // Status and count are re-read from preferences, not taken from the fields. A
                    // count reset just written by stopAlarm via apply() is therefore seen here.
                    boolean status=AlarmPrefs.readBoolean(c,"pref_status_"+requestCode,false);
                    this.count=PreferenceManager.getDefaultSharedPreferences(c).getInt(
                            "pref_count_"+requestCode,0);

                    // An alarm that was off counts from now rather than from its old lastTime.
                    if(!status){
                        lastTime=currentTimeMillis;
                    }


                    Calendar alarmCalendar = Calendar.getInstance();
                    alarmCalendar.setTimeInMillis(prevAlarmTime);

                    Calendar lastAlarmCalendar = Calendar.getInstance();
                    lastAlarmCalendar.setTimeInMillis(lastTime);
                    // The search below counts days from lastTime's date, so the alarm's clock time
                    // is first moved to that date.
                    alarmCalendar.setTimeInMillis(time);
                    alarmCalendar.set(lastAlarmCalendar.get(Calendar.YEAR), lastAlarmCalendar.get(Calendar.MONTH), lastAlarmCalendar.get(Calendar.DAY_OF_MONTH));
                    // prevAlarmTime is shifted by the same amount as time, so the lead from the
                    // switch above is kept on the new date.
                    prevAlarmTime += alarmCalendar.getTimeInMillis() - time;

                    // Calendar numbers weekdays Sunday=1 to Saturday=7, and days is matched
                    // against these numbers.
                    int dayStartPoint = lastAlarmCalendar.get(Calendar.DAY_OF_WEEK);

                    // days until the next selected weekday, first within this week, then wrapping to the next
                    for (int i = dayStartPoint; i <= 7; i++) {
                        if (daysSet.contains(i)) {
                            // Today's weekday counts only if its trigger has not passed yet
                            // (lastTime <= prevAlarmTime).
                            if ((i != lastAlarmCalendar.get(Calendar.DAY_OF_WEEK)) || lastTime <= prevAlarmTime) {
                                baseStatus += i - lastAlarmCalendar.get(Calendar.DAY_OF_WEEK);
                                found = true;
                                break;
                            }
                        }
                    }

                    if (!found) {
                        // Wraps to next week; today's weekday is included here, giving a 7-day
                        // step when it is the only match. Example: lastTime is Wednesday (4) at
                        // 10:00, the trigger is 08:00 and days is {2, 4}. Wednesday is skipped as
                        // passed, 5..7 has no match, and i=2 gives 2+7-4 = 5 days, so the alarm is
                        // set for Monday at 08:00.
                        for (int i = 1; i <= lastAlarmCalendar.get(Calendar.DAY_OF_WEEK); i++) {
                            if (daysSet.contains(i)) {
                                baseStatus += (i + 7) - lastAlarmCalendar.get(Calendar.DAY_OF_WEEK);
                                found = true;
                                break;
                            }
                        }
                    }
                    // The 1000L makes the product a long. If no selected value lies in 1..7,
                    // baseStatus stays 0 and the trigger stays on lastTime's date.
                    prevAlarmTime += (baseStatus * 24 * 60 * 60 * 1000L);
                }
            }


            alarmManager.setExact(AlarmManager.RTC_WAKEUP, prevAlarmTime, pendingIntent);




            // pref_requests is a comma-terminated list of codes, and each code is appended only
            // once: "3,7," plus 9 becomes "3,7,9,", and an empty list becomes "9,".
            String requests = AlarmPrefs.readString(c, "pref_requests");
            List<String> items = null;
            if (!MiscHelper.isBlank(requests)) {
                items = Arrays.asList(requests.split(","));
            }
            if (items != null) {
                if (!items.contains(String.valueOf(requestCode))) {
                    requests += (requestCode + ",");
                }
            } else {
                requests += (requestCode + ",");
            }
            AlarmPrefs.writeString(c, "pref_requests", requests);
            // Records the code of the alarm scheduled most recently.
            AlarmPrefs.writeInt(c, requestCode, "pref_last_req");


            //time
            {
                // The user's time is saved rather than the computed trigger, so each call derives
                // the trigger again from it.
                PreferenceManager.getDefaultSharedPreferences(c).edit().putLong("pref_time_" + requestCode,time).apply();
            }


            //repeating
            AlarmPrefs.writeBoolean(c,  "pref_repeating_" + requestCode, repeating);

            //action
            AlarmPrefs.writeString(c,  "pref_action_" + requestCode, action);

            //title
            AlarmPrefs.writeString(c,  "pref_title_" + requestCode, title);

            //message
            AlarmPrefs.writeString(c,  "pref_message_" + requestCode, message);

            //snooze duration
            AlarmPrefs.writeInt(c,  snoozeDuration, "pref_snooze_duration_" + requestCode);


            //status
            {
                // Scheduling always marks the alarm as on; stopAlarm is what turns it off.
                Boolean status = true;
                AlarmPrefs.writeBoolean(c,  "pref_status_" + requestCode, status);

            }

            //days
            AlarmPrefs.writeString(c,  "pref_days_" + requestCode, daysString);


            //isSnooze
            AlarmPrefs.writeBoolean(c,  "pref_is_snooze_" + requestCode, false);


            //snooze count
            AlarmPrefs.writeInt(c,  0, "pref_snooze_count_" + requestCode);


            //lastTime
            PreferenceManager.getDefaultSharedPreferences(c).edit().putLong("pref_last_time_" +
                    requestCode, lastTime).apply();


            //snooze time
            PreferenceManager.getDefaultSharedPreferences(c).edit().putLong("pref_snooze_time_" +
                    requestCode, 0).apply();



            //count
            {
                // count is incremented before it is saved. It counts the firings scheduled in the
                // current weekday cycle and is compared with days.size() in stopAlarm.
                AlarmPrefs.writeInt(c, ++count, "pref_count_" + requestCode);

            }


            //asset path
            AlarmPrefs.writeString(c,  "pref_asset_path_"+requestCode, assetPath);


            //alarm time
            AlarmPrefs.writeInt(c,  alarmType - 1, "pref_alarm_time_"+requestCode);

        }
    }


    /**
     * days must be non-null, which load guarantees. For an item from load, count equals the
     * setAlarm calls in this cycle. With days {2, 4, 6} and repeating false, the first setAlarm
     * stores 1 and the two reschedules store 2 and 3. The third stopAlarm then sees count 3 ==
     * size and turns the alarm off.
     */
    public void stopAlarm() {
        Log.e("AlarmLibrary", "stopAlarm()");

        AlarmPrefs.writeBoolean(c,  "pref_is_snooze_" + requestCode, false);

        AlarmPrefs.writeInt(c,  0, "pref_snooze_count_" + requestCode);

        // An alarm with no weekdays is turned off and its cycle count reset.
        if (days.isEmpty()) {
            AlarmPrefs.writeBoolean(c,  "pref_status_" + requestCode, false);
            AlarmPrefs.writeInt(c,  0, "pref_count_"  + requestCode);

        } else {
            int size=days.size();

            if (size != count) {
                // Setting lastTime one millisecond past now makes the weekday search treat the
                // slot that just fired as passed, so the next selected day is chosen.
                lastTime = (System.currentTimeMillis()+1);
                setAlarm(  false);
            }
            else {
                if(repeating) {
                    // The cycle is complete on a repeating alarm. The reset is written before
                    // setAlarm re-reads count, so the new cycle starts at 1.
                    AlarmPrefs.writeInt(c,  0, "pref_count_"  + requestCode);
                    lastTime = (System.currentTimeMillis()+1);
                    setAlarm(false);
                }
                else {
                    AlarmPrefs.writeBoolean(c,  "pref_status_" + requestCode, false);
                    AlarmPrefs.writeInt(c,  0, "pref_count_"  + requestCode);
                }
            }
        }

    }


    @Override
    public String toString() {
        // Leaves out c, alarmType and repeatInterval.
        return "Alarm { " +
                "title='" + title + '\'' +
                ", time=" + time +
                ", status=" + status +
                ", snoozeTime=" + snoozeTime +
                ", snoozeCount=" + snoozeCount +
                ", snoozeDuration=" + snoozeDuration +
                ", requestCode=" + requestCode +
                ", repeating=" + repeating +
                ", message='" + message + '\'' +
                ", lastTime=" + lastTime +
                ", isSnooze=" + isSnooze +
                ", daysString='" + daysString + '\'' +
                ", days=" + days +
                ", count=" + count +
                ", assetPath=" + assetPath +
                ", action='" + action + '\'' +
                " } ";
    }
}
