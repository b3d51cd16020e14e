/*
 * One Robolectric test of a list picker: choose opens the dialog, taps a list child and then a
 * dialog button. A positive button commits the row to both the shown text and the value the screen
 * reads back, and a negative button leaves both as they were.
 */
package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import app.melrolin.FormScreen;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.torvalin.mehndidesign.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataPickerViewTest {

    /**
     * The list child is tapped before the dialog button, so the button acts on whichever child the
     * tap selected.
     */
    private static void choose(DataPickerView picker, int row, int button) {
        picker.performClick();
        Launch.idle(500);
        picker.listView.getChildAt(row).performClick();
        picker.dialog.getButton(button).performClick();
        Launch.idle(500);
    }

    @Test
    public void theChosenRowShowsItsNameAndReportsItsIndexUntilACancelledChoice() {
        MainActivity activity = Launch.app(null);
        DataPickerView picker = FormScreen.control(activity, DataPickerView.class, "BUTTON7",
                "android:text", "City", "setHbData", "name", "hbIndex", "code");
        FormScreen screen = FormScreen.open(activity, picker);
        screen.respond("BUTTON7", "Paris", "FR", "Rome", "IT", "Oslo", "NO");

        // According to the assertions, child 2 gives Rome, the second data row, so child indexes
        // don't map one to one onto data rows from 0.
        choose(picker, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(R.id.BUTTON7), screen.events);
        assertEquals("Rome", picker.getText().toString());
        assertEquals("IT", screen.getControlData("BUTTON7", false));

        // Picking child 0 and then cancelling must keep Rome and IT.
        choose(picker, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Rome", picker.getText().toString());
        assertEquals("IT", screen.getControlData("BUTTON7", false));
    }
}
