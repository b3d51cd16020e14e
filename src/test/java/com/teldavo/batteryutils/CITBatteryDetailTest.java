/*
 * Checks that the battery status is captured for the screen. A sticky ACTION_BATTERY_CHANGED
 * intent is sent, then a HostHolder of the current screen's image loader is built. The status is
 * expected both in the BatteryPreference file and in the session values.
 */
package com.teldavo.batteryutils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CITBatteryDetailTest {

    @Test
    public void batteryBroadcastIsSavedOnceForTheScreen() throws Exception {
        MainActivity activity = Launch.app(null);
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));

        // The assertions rely on this construction reading the sticky intent; idle(0) runs only
        // tasks already due.
        Launch.screen(activity).getImageLoader().new HostHolder();
        Launch.idle(0);

        SharedPreferences saved = activity.getSharedPreferences("BatteryPreference", Context.MODE_PRIVATE);
        // Status CHARGING is stored by name, level 57 of scale 100 as "57", and health GOOD as
        // "good" inside the otherDetails JSON.
        assertEquals("CHARGING", saved.getString("batteryState", null));
        assertEquals("57", saved.getString("batteryLevel", null));
        assertEquals("good", new JSONObject(saved.getString("otherDetails", "{}")).getString("batteryHealth"));
        assertEquals("CHARGING", CITCoreActivity.getSessionValue(activity, "batteryState"));
        assertEquals("57", CITCoreActivity.getSessionValue(activity, "batteryLevel"));
    }
}
