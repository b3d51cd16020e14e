/*
 * Checks that a BarcodeButton reports its tap to the screen and starts the scanner for a result.
 * The scanned code is written into the field named by hbBarCodeTextId only when the result is
 * RESULT_OK.
 */
package app.melrolin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import app.webview.HbEditText;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.torvalin.mehndidesign.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BarcodeButtonTest {

    @Test
    public void aTapStartsTheScannerAndOnlyAFinishedScanFillsTheCodeField() {
        MainActivity activity = Launch.app(null);
        // The permissions are granted before the tap, and the test expects the tap to start the
        // scanner activity itself.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BarcodeButton scan = FormScreen.control(activity, BarcodeButton.class, "BUTTON7",
                "android:text", "Scan", "hbBarCodeTextId", "YourName");
        HbEditText code = FormScreen.control(activity, HbEditText.class, "YourName");
        FormScreen screen = FormScreen.open(activity, scan, code);

        scan.performClick();
        assertEquals(List.of(R.id.BUTTON7), screen.events);
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.teldavo.barcodescan", scanner.intent.getAction());
        // The scanner is started for a result with request code 204; receiveResult below matches
        // its replies to this start by the same intent.
        assertEquals(204, scanner.requestCode);

        // The reply carries the original extras plus SCAN_RESULT, as a scanner answer would.
        Intent scanned = new Intent().putExtras(scanner.intent).putExtra("SCAN_RESULT", "4006381333931");
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_CANCELED, scanned);
        // A cancelled result leaves the field empty even though the reply carries a SCAN_RESULT.
        assertEquals("", screen.getControlData("YourName", false));
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, scanned);
        assertEquals("4006381333931", screen.getControlData("YourName", false));
    }
}
