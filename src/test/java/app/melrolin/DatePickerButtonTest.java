/*
 * Tests of DatePickerButton: a picked date is shown in "format" and reported in "outputFormat",
 * and a date outside hbMinDate and hbMaxDate is replaced by the nearest limit. In mode "2" a time
 * picker follows the date and rounds down to minuteInterval, and with receiverId the date is shown
 * in that field instead of on the button.
 */
package app.melrolin;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import androidx.fragment.app.DialogFragment;
import app.config.CitConstants.PropertyName;
import app.webview.HbEditText;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.torvalin.mehndidesign.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DatePickerButtonTest {

    /**
     * Taps the button, sets the date in the dialog and confirms it. The month is zero-based, as
     * DatePickerDialog expects, so (2024, 5, 15) is 15 June 2024.
     */
    private static void pick(MainActivity activity, DatePickerButton button, int year, int month, int day) {
        button.performClick();
        Launch.idle(500);
        // The fragment is found under the tag "TIMEPICKER_TAG" even though it holds the date
        // dialog.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TIMEPICKER_TAG");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(500);
    }

    @Test
    public void thePickedDateIsShownInTheDisplayFormatAndReportedInTheOutputFormat() {
        MainActivity activity = Launch.app(null);
        DatePickerButton button = FormScreen.control(activity, DatePickerButton.class, "BUTTON7",
                "android:text", "Pick a date", "mode", "1", "format", "dd/MM/yyyy", "outputFormat", "yyyy-MM-dd");
        FormScreen screen = FormScreen.open(activity, button);
        // Before any pick, the button reports an empty string.
        assertEquals("", screen.getControlData("BUTTON7", false));

        pick(activity, button, 2024, 5, 15);
        assertEquals(List.of(R.id.BUTTON7), screen.events);
        // Month 5 is June, so the button shows "15/06/2024" in dd/MM/yyyy and reports "2024-06-15"
        // in yyyy-MM-dd.
        assertEquals("15/06/2024", button.getText().toString());
        assertEquals("2024-06-15", screen.getControlData("BUTTON7", false));

        // A VALUE given in the output format is parsed and shown again in the display format:
        // "2024-03-01" becomes "01/03/2024".
        screen.updateControlState(R.id.BUTTON7, PropertyName.VALUE, "2024-03-01");
        assertEquals("01/03/2024", button.getText().toString());
    }

    @Test
    public void aDateOutsideTheLimitsIsRefusedForTheNearestLimit() {
        MainActivity activity = Launch.app(null);
        DatePickerButton button = FormScreen.control(activity, DatePickerButton.class, "BUTTON7",
                "android:text", "Pick a date", "mode", "1", "format", "dd/MM/yyyy", "outputFormat", "yyyy-MM-dd",
                "hbMinDate", "2024-01-10", "hbMaxDate", "2024-12-31");
        FormScreen screen = FormScreen.open(activity, button);

        // 1 January 2023 is before hbMinDate, so the minimum, 2024-01-10, is taken instead.
        pick(activity, button, 2023, 0, 1);
        assertEquals("2024-01-10", screen.getControlData("BUTTON7", false));
        // 1 July 2025 is after hbMaxDate, so the button shows the maximum, 31/12/2024.
        pick(activity, button, 2025, 6, 1);
        assertEquals("31/12/2024", button.getText().toString());
    }

    @Test
    public void inDateAndTimeModeTheTimeFollowsTheDateAndIsRoundedDownToTheMinuteStep() {
        MainActivity activity = Launch.app(null);
        DatePickerButton button = FormScreen.control(activity, DatePickerButton.class, "BUTTON7",
                "android:text", "When", "mode", "2", "format", "dd/MM/yyyy HH:mm", "minuteInterval", "15");
        FormScreen.open(activity, button);

        pick(activity, button, 2024, 5, 15);
        // The time dialog is not in the picker fragment, so it is taken as the latest dialog
        // shown.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // With a 15-minute step, 50 holds 3 whole steps, and 3 × 15 = 45, so 09:50 becomes 09:45.
        time.updateTime(9, 50);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(500);
        assertEquals("15/06/2024 09:45", button.getText().toString());
    }

    @Test
    public void withAReceiverThePickedDateIsShownInThatField() {
        MainActivity activity = Launch.app(null);
        DatePickerButton button = FormScreen.control(activity, DatePickerButton.class, "BUTTON7",
                "android:text", "Pick a date", "mode", "1", "format", "dd/MM/yyyy", "outputFormat", "yyyy-MM-dd",
                "receiverId", "YourName");
        HbEditText field = FormScreen.control(activity, HbEditText.class, "YourName");
        FormScreen screen = FormScreen.open(activity, button, field);

        pick(activity, button, 2024, 5, 15);
        assertEquals("15/06/2024", field.getText().toString());
        // With a receiver, the button keeps its own text, yet the button still reports the value
        // in the output format.
        assertEquals("Pick a date", button.getText().toString());
        assertEquals("2024-06-15", screen.getControlData("BUTTON7", false));
    }
}
