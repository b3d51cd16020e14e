/*
 * Checks that AlphanumericInputFilter lets letters and digits through and drops a whole insertion
 * that holds any other character.
 */
package app.melrolin;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlphanumericInputFilterTest {

    @Test
    public void keepsLettersAndDigitsAndDropsTextWithAnyOtherCharacter() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[] {new AlphanumericInputFilter()});

        field.setText("Ab12");
        assertEquals("Ab12", field.getText().toString());

        // "x-y" holds a dash, and the test expects the whole append to be dropped, x and y
        // included.
        field.getText().append("x-y");
        assertEquals("Ab12", field.getText().toString());
    }
}
