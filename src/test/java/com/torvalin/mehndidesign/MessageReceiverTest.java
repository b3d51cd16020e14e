/*
 * Sends the system broadcast for a received SMS carrying one raw PDU, and checks by capturing
 * standard output that the app's receiver prints the sender and body it reads from it.
 */
package com.torvalin.mehndidesign;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Telephony;
import com.teldavo.core.Launch;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HexFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    /** An SMS-DELIVER PDU: no service centre, from +15551234567, GSM 7-bit text "Hello from Rekha". */
    private static final String PDU = "00040B915155214365F700006221610200000010C8329BFD0699E5EF36485A5EA3C3";

    @Test
    public void anIncomingSmsPrintsItsSenderAndBody() {
        Application app = RuntimeEnvironment.getApplication();
        // The PDU goes in as bytes inside the "pdus" array, with the format "3gpp"; these are the
        // extras the platform's SMS parsing reads.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {HexFormat.of().parseHex(PDU)})
                .putExtra("format", "3gpp");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer and restored in finally, so a failing broadcast
        // cannot leave later tests printing into it.
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            app.sendBroadcast(sms);
            Launch.idle(100);
        } finally {
            System.setOut(out);
        }
        // The captured text doubles as the failure message, so a mismatch shows what was actually
        // printed.
        assertTrue(printed.toString(), printed.toString().contains("Sender : +15551234567 | Display message body: Hello from Rekha"));
    }
}
