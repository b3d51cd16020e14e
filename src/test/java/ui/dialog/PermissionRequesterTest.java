/*
 * Puts a barcode button on a form screen, taps it, and answers the permission request with
 * denials. The dialog that follows must offer Settings and close when that choice is pressed. It
 * must then start the system page with this app's details, for a result.
 */
package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;
import app.melrolin.BarcodeButton;
import app.melrolin.FormScreen;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.torvalin.mehndidesign.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    @Test
    public void aPermissionTurnedOffForGoodOffersTheAppSettings() {
        MainActivity activity = Launch.app(null);
        BarcodeButton scan = FormScreen.control(activity, BarcodeButton.class, "BUTTON7", "android:text", "Scan");
        FormScreen.open(activity, scan);

        scan.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // 38 is the code the request was made with, and the same code is passed back so the result
        // reaches the requester.
        assertEquals(38, asked.requestCode);
        // Every requested permission is answered as denied.
        activity.onRequestPermissionsResult(38, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Launch.idle(500);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Settings", ((TextView) dialog.findViewById(R.id.negative_txt)).getText().toString());
        // The Settings label is on the negative button.
        dialog.findViewById(R.id.negative_button).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The data URI names this package, so the settings page opens on this app.
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
    }
}
