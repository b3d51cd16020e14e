/*
 * Tests of InputDialog: positive-button validation, how each button and the back key reach the
 * callback, and how a screen alert passes the chosen button to the screen. Each callback call is
 * recorded as "tag|index|first|second", so one string checks the button index and both field
 * values together. The showing dialog is reached through the static InputDialog.dialog.
 */
package app.inputdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import app.melrolin.FormScreen;
import app.melrolin.HbCheckBox;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.torvalin.mehndidesign.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    /**
     * Every callback call appends one entry, and the tests compare the whole list, so an extra or
     * missing call fails them.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Shows a dialog of the given inputType with tag "login"; idling 500 ms lets it appear before
     * the test reads InputDialog.dialog.
     */
    private InputDialog dialog(MainActivity activity, int inputType) {
        InputDialog input = new InputDialog(activity);
        input.inputType = inputType;
        input.positiveText = "OK";
        input.negativeText = "Cancel";
        input.requestTag = "login";
        input.callback = (tag, button, index, first, second) -> results.add(tag + "|" + index + "|" + first + "|" + second);
        input.show();
        Launch.idle(500);
        return input;
    }

    @Test
    public void theEmailDialogRefusesAMalformedAddressAndReturnsAProperOne() {
        MainActivity activity = Launch.app(null);
        InputDialog input = dialog(activity, 2);

        // Typing goes through the field's input connection, as keyboard input would.
        FormScreen.type(input.inputBox, "ann.example.com");
        InputDialog.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A malformed address keeps the dialog open and puts the email error on the input layout,
        // with no callback entry yet.
        assertTrue(InputDialog.dialog.isShowing());
        assertEquals(activity.getString(R.string.cit_valid_email_dialog_message), input.inputLayout.getError().toString());

        // setText replaces the refused text, where typing would append to it.
        input.inputBox.setText("ann@example.com");
        InputDialog.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertFalse(InputDialog.dialog.isShowing());
        // Index -1 is Dialog.BUTTON_POSITIVE; the second value is empty because this dialog has
        // one field.
        assertEquals(List.of("login|-1|ann@example.com|"), results);
    }

    @Test
    public void theTwoFieldDialogRefusesAMissingPasswordAndCancelIsReportedAsCancel() {
        MainActivity activity = Launch.app(null);
        dialog(activity, 3);
        EditText email = InputDialog.dialog.findViewById(R.id.inputBoxEmail);
        EditText password = InputDialog.dialog.findViewById(R.id.inputBoxPassword);

        FormScreen.type(email, "ann@example.com");
        InputDialog.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // With the password still empty, the positive button leaves the dialog open.
        assertTrue(InputDialog.dialog.isShowing());
        FormScreen.type(password, "henna");
        InputDialog.dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertFalse(InputDialog.dialog.isShowing());
        // Cancel reports -2, Dialog.BUTTON_NEGATIVE, and still passes both typed values.
        assertEquals(List.of("login|-2|ann@example.com|henna"), results);
    }

    @Test
    public void theTwoFieldDialogReportsConfirmAsThePositiveButton() {
        MainActivity activity = Launch.app(null);
        dialog(activity, 3);
        FormScreen.type(InputDialog.dialog.findViewById(R.id.inputBoxEmail), "ann@example.com");
        FormScreen.type(InputDialog.dialog.findViewById(R.id.inputBoxPassword), "henna");
        InputDialog.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertFalse(InputDialog.dialog.isShowing());
        assertEquals(List.of("login|-1|ann@example.com|henna"), results);
    }

    @Test
    public void aScreenAlertReportsTheChosenButtonToTheScreen() {
        MainActivity activity = Launch.app(null);
        HbCheckBox box = FormScreen.control(activity, HbCheckBox.class, "BUTTON7");
        FormScreen screen = FormScreen.open(activity, box);

        // The button titles come as one comma-separated string, "No,Yes".
        screen.showAlert("Rate us?", "", "No,Yes", R.id.BUTTON7);
        Launch.idle(500);
        InputDialog.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Launch.idle(500);
        assertFalse(InputDialog.dialog.isShowing());
        LinkedHashMap<?, ?> answer = (LinkedHashMap<?, ?>) screen.submitted.get("BUTTON7").get(0);
        // Picking the positive button gives index "1" and title "Yes", both as strings, in the map
        // the screen receives under BUTTON7.
        assertEquals("1", answer.get("selectedButtonIndex"));
        assertEquals("Yes", answer.get("selectedButtonTitle"));
    }

    @Test
    public void backOnEachDialogReportsOneDismiss() {
        MainActivity activity = Launch.app(null);
        for (int inputType : new int[] {0, 2, 3}) {
            dialog(activity, inputType);
            // A Dialog acts on back at the key-up that follows a tracked key-down, so both events
            // are sent.
            InputDialog.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            InputDialog.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(InputDialog.dialog.isShowing());
        }
        // Each of the three dialogs reports its dismissal once, with index 0 and empty values.
        assertEquals(List.of("login|0||", "login|0||", "login|0||"), results);
    }
}
