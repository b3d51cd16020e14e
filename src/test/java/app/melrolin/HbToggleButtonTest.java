/*
 * Checks a toggle button that reports 1 when on and 0 when off and shows its on or off text to
 * match, whether a click or the screen changes it.
 */
package app.melrolin;

import static org.junit.Assert.assertEquals;

import app.config.CitConstants.PropertyName;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.torvalin.mehndidesign.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HbToggleButtonTest {

    @Test
    public void togglingOnReportsOneAndTheScreenCanTurnItOff() {
        MainActivity activity = Launch.app(null);
        HbToggleButton toggle = FormScreen.control(activity, HbToggleButton.class, "BUTTON8",
                "android:textOn", "On", "android:textOff", "Off");
        FormScreen screen = FormScreen.open(activity, toggle);

        toggle.performClick();
        assertEquals("1", screen.getControlData("BUTTON8", false));
        assertEquals("On", toggle.getText().toString());

        // The screen turns it off with the text 0, the same form the control reports.
        screen.updateControlState(R.id.BUTTON8, PropertyName.VALUE, "0");
        assertEquals("0", screen.getControlData("BUTTON8", false));
        assertEquals("Off", toggle.getText().toString());
    }
}
