/*
 * Checks a checkbox control that reports 1 or 0 as its value and shows a separate selected title
 * while ticked; a click raises one screen event, while a value set by the screen changes state and
 * label but raises none.
 */
package app.melrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.config.CitConstants.PropertyName;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.torvalin.mehndidesign.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HbCheckBoxTest {

    @Test
    public void tickingReportsOneAndAValueSetByTheScreenRaisesNoEvent() {
        MainActivity activity = Launch.app(null);
        HbCheckBox box = FormScreen.control(activity, HbCheckBox.class, "BUTTON7",
                "android:text", "Agree", "setSelectedTitle", "Agreed");
        FormScreen screen = FormScreen.open(activity, box);

        box.performClick();
        assertEquals(List.of(R.id.BUTTON7), screen.events);
        assertEquals("1", screen.getControlData("BUTTON7", false));
        assertEquals("Agreed", box.getText().toString());

        // The text false is enough to untick it, even though the control itself reports 0 and 1.
        screen.updateControlState(R.id.BUTTON7, PropertyName.VALUE, "false");
        assertFalse(box.isChecked());
        assertEquals("0", screen.getControlData("BUTTON7", false));
        assertEquals("Agree", box.getText().toString());
        assertEquals(1, screen.events.size());
    }
}
