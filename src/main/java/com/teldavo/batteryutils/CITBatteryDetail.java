/*
 * Reads one battery broadcast, turns its status and health codes into text labels, and collects
 * the other extras into a JSON object. The state, the level and the JSON text are saved to the
 * "BatteryPreference" preferences and then passed to the callback, which is then asked to
 * unregister. Every value lands in public fields that the next broadcast overwrites.
 */
package com.teldavo.batteryutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import battery.BatteryReceiverHost.HostHolder;

import org.json.JSONObject;

import listeners.BatteryCallback;

public class CITBatteryDetail extends BroadcastReceiver {

    /**
     * Kept across broadcasts, so each put replaces the key written by the previous reading instead
     * of starting a fresh object.
     */
    public final JSONObject details = new JSONObject();
    public final BatteryCallback callback;
    public boolean charging;
    public boolean unknown;
    public int plugged;
    public boolean full;
    public int health;
    public String batteryHealth;
    public String batteryState;
    public int iconSmall;
    public SharedPreferences.Editor editor;
    public boolean present;
    public int scale;
    public String technology;
    public int temperature;
    public int voltage;
    public String batteryLevel;

    /**
     * The HostHolder is stored as the BatteryCallback, so it must implement that interface; it
     * receives each reading and the unregister request.
     */
    public CITBatteryDetail(HostHolder callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            editor = context.getSharedPreferences("BatteryPreference", Context.MODE_PRIVATE).edit();
            // A missing status gives -1, which matches none of the three checks and leaves all
            // three flags false.
            final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            unknown = status == BatteryManager.BATTERY_STATUS_UNKNOWN;
            full = status == BatteryManager.BATTERY_STATUS_FULL;
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
            // If the intent carries no extras, getExtras() returns null, the exception reaches the
            // outer catch, and nothing is saved or reported.
            present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            // Raw level, not divided by scale: level 45 with scale 100 gives "45", and a missing
            // level gives "-1".
            batteryLevel = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));

            // Unplugged is checked first, so a full battery off the charger reads "UNPLUGGED".
            // When plugged with any other status, batteryState keeps the previous broadcast's
            // value, or null on the first.
            if (plugged == 0){
                batteryState = "UNPLUGGED";
            } else if (charging){
                batteryState = "CHARGING";
            } else if (full){
                batteryState = "FULL";
            } else if (unknown){
                batteryState = "UNKOWN";
            }

            //checking battery health
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_COLD:
                    batteryHealth = "cold";
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    batteryHealth = "dead";
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    batteryHealth = "good";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    batteryHealth = "overheat";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    batteryHealth = "overvoltage";
                    break;
            }

            try {
                // Health codes outside the five cases leave batteryHealth as it was, possibly
                // null, and org.json drops a key whose put value is null.
                details.put("batteryHealth", batteryHealth);
                details.put("BatteryIconSmall", String.valueOf(iconSmall));
                details.put("BatteryPresent", String.valueOf(present));
                details.put("BatteryScale", String.valueOf(scale));
                details.put("BatteryTechnology", String.valueOf(technology));
                details.put("BatteryTemperature", String.valueOf(temperature));
                details.put("BatteryVoltage", String.valueOf(voltage));
                editor.putString("batteryState", batteryState);
                editor.putString("batteryLevel", batteryLevel);
                editor.putString("otherDetails", details.toString());
                // commit() writes synchronously, so the preferences already hold this reading when
                // the callback runs.
                editor.commit();

                callback.receivedInfo(batteryState, batteryLevel, details.toString());
                // Reached only after the save and the report succeed; if either throws, the inner
                // catch skips it.
                callback.unRegister();
            } catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
