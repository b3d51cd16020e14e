/*
 * Checks an edit text control. A tap focuses it, and its restrictions filter and cut text whether
 * it is typed or set in code. The done and next keyboard actions end the editing or hand it to the
 * next field. A formatter mask moves digits back when one is deleted.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import app.melrolin.FormScreen;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import textfield.TextFormatter;

@RunWith(RobolectricTestRunner.class)
public class HbEditTextTest {

    @Test
    public void aTapOpensTheFieldWhichKeepsOnlyWhatItsRestrictionsAllow() {
        MainActivity activity = Launch.app(null);
        HbEditText field = FormScreen.control(activity, HbEditText.class, "YourName",
                "hbRestrictions", "NUMERIC,MAX_LENGTH(4)");
        FormScreen screen = FormScreen.open(activity, field);

        field.performClick();
        assertTrue(field.hasFocus());
        // NUMERIC drops the letter and the dash, leaving 12345, and MAX_LENGTH(4) then cuts that
        // to 1234.
        FormScreen.type(field, "12a3-45");
        assertEquals("1234", screen.getControlData("YourName", false));

        // Done ends the editing by making the field unfocusable.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(field.isFocusable());
    }

    @Test
    public void textLongerThanItsRestrictionAllowsIsCutWithTheCaretAtItsEnd() {
        MainActivity activity = Launch.app(null);
        HbEditText field = FormScreen.control(activity, HbEditText.class, "YourName",
                "hbRestrictions", "MAX_LENGTH(4)");
        FormScreen.open(activity, field);

        // Text set in code is cut too, and the caret goes to the end of the kept text, at 4.
        field.setText("123456");
        assertEquals("1234", field.getText().toString());
        assertEquals(4, field.getSelectionEnd());
    }

    @Test
    public void nextOnTheKeyboardMovesToTheFollowingField() {
        MainActivity activity = Launch.app(null);
        HbEditText first = FormScreen.control(activity, HbEditText.class, "YourName");
        HbEditText second = FormScreen.control(activity, HbEditText.class, "FriendName");
        FormScreen.open(activity, first, second);

        first.performClick();
        FormScreen.type(first, "Ann");
        // Next moves focus to the following field on the screen and leaves the first one
        // unfocusable.
        first.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(second.hasFocus());
        assertFalse(first.isFocusable());
    }

    @Test
    public void aDigitDeletedInsideTheMaskMovesTheLaterDigitsBack() {
        MainActivity activity = Launch.app(null);
        HbEditText field = FormScreen.control(activity, HbEditText.class, "YourName");
        // The mask is set before the screen opens; each # takes one digit, so ten digits fill
        // (555) 123-4567.
        field.textFormatter = new TextFormatter(field, "(###) ###-####");
        FormScreen.open(activity, field);

        field.performClick();
        FormScreen.type(field, "5551234567");
        assertEquals("(555) 123-4567", field.getText().toString());
        // Caret 3 sits after the second 5; deleting one character before it removes that 5, and
        // every later digit moves back one slot, leaving the last slot empty.
        field.setSelection(3);
        InputConnection input = field.onCreateInputConnection(new EditorInfo());
        input.deleteSurroundingText(1, 0);
        assertEquals("(551) 234-567", field.getText().toString());
    }
}
