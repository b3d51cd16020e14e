/*
 * Broadcasts a location update to the launched app and checks where the coordinates go. The
 * latitude and longitude strings must land in the session store and be forwarded unchanged to a
 * started GeoCoderService. The intent action is the package name followed by
 * ".cit.locationupdate", and setPackage limits delivery to this app. Launch.idle(0) lets the
 * registered receiver handle the broadcast before the assertions run.
 */
package com.teldavo.screennavigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.geocoderutils.GeoCoderService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CITGeneratorFragmentTest {

    @Test
    public void locationUpdateIsSavedAndSentToTheGeocoder() {
        MainActivity activity = Launch.app(null);
        activity.sendBroadcast(new Intent(activity.getPackageName() + ".cit.locationupdate")
                .setPackage(activity.getPackageName())
                .putExtra("current_location_latitude", "24.4539")
                .putExtra("current_location_longitude", "54.3773"));
        Launch.idle(0);

        assertEquals("24.4539", CITCoreActivity.getSessionValue(activity, "current_location_latitude"));
        assertEquals("54.3773", CITCoreActivity.getSessionValue(activity, "current_location_longitude"));
        // Returns the first service start the shadow activity recorded after the broadcast.
        Intent geocoder = shadowOf(activity).getNextStartedService();
        assertEquals(GeoCoderService.class.getName(), geocoder.getComponent().getClassName());
        assertEquals("24.4539", geocoder.getStringExtra("latitude"));
        assertEquals("54.3773", geocoder.getStringExtra("longitude"));
    }
}
