/*
 * Checks that a text input layout passes its hint to its inner field and reports that field's
 * text, after its restrictions, as its value.
 */
package app.melrolin;

import static org.junit.Assert.assertEquals;

import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HbTextInputLayoutTest {

    @Test
    public void aTextInputLayoutReportsTheTextTypedInItsField() {
        MainActivity activity = Launch.app(null);
        HbTextInputLayout layout = FormScreen.control(activity, HbTextInputLayout.class, "FriendName",
                "hbRestrictions", "ALPHABETS", "android:hint", "Name");
        FormScreen screen = FormScreen.open(activity, layout);

        layout.editText.performClick();
        // With the ALPHABETS restriction the space and the digit are not kept, so the value is the
        // letters alone.
        FormScreen.type(layout.editText, "Ann 2");
        assertEquals("Ann", screen.getControlData("FriendName", false));
        assertEquals("Name", layout.editText.getHint().toString());
    }
}
