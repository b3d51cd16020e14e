/*
 * Checks that radio buttons sharing one group name act as a group on a form screen. In single mode
 * a click checks one button and unchecks the rest. In multiple mode each click toggles a button.
 * Each test builds the buttons with the helper, opens them together on one screen, clicks, then
 * reads the group's value through the screen by any member's id.
 */
package app.melrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.config.CitConstants.PropertyName;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.torvalin.mehndidesign.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupRadioButtonTest {

    /**
     * Every button gets the same group name, so all radios a test makes join one group; multiple
     * is the text given to the multiple-selection attribute.
     */
    private static GroupRadioButton radio(MainActivity activity, String id, String title, String multiple) {
        return FormScreen.control(activity, GroupRadioButton.class, id, "android:text", title,
                "hbGroupName", "size", "allowMultiSelection", multiple);
    }

    @Test
    public void choosingOneUnchecksTheOtherAndTheGroupReportsTheChosenTitle() {
        MainActivity activity = Launch.app(null);
        GroupRadioButton small = radio(activity, "BUTTON7", "Small", "false");
        GroupRadioButton large = radio(activity, "BUTTON8", "Large", "false");
        FormScreen screen = FormScreen.open(activity, small, large);

        // Clicking small, then large, leaves only large checked, and each click is recorded as one
        // event, in click order, by control id.
        small.performClick();
        large.performClick();
        assertFalse(small.isChecked());
        // The value read through BUTTON7 is the group's chosen title, not the checked state of
        // BUTTON7 itself.
        assertEquals("Large", screen.getControlData("BUTTON7", false));
        assertEquals(List.of(R.id.BUTTON7, R.id.BUTTON8), screen.events);

        // In single mode a second click on the checked button keeps it checked instead of toggling
        // it off.
        large.performClick();
        assertTrue(large.isChecked());
        assertEquals("Large", screen.getControlData("BUTTON8", false));

        // The value names a title, so setting Small through BUTTON8's id checks the Small button
        // and unchecks Large.
        screen.updateControlState(R.id.BUTTON8, PropertyName.VALUE, "Small");
        assertTrue(small.isChecked());
        assertFalse(large.isChecked());
    }

    @Test
    public void withMultipleSelectionEachTapTogglesAndTheTitlesAreJoined() {
        MainActivity activity = Launch.app(null);
        GroupRadioButton small = radio(activity, "BUTTON7", "Small", "true");
        GroupRadioButton medium = radio(activity, "BUTTON8", "Medium", "true");
        GroupRadioButton large = radio(activity, "BUTTON9", "Large", "true");
        FormScreen screen = FormScreen.open(activity, small, medium, large);

        small.performClick();
        large.performClick();
        // The checked titles are joined with commas and no spaces.
        assertEquals("Small,Large", screen.getControlData("BUTTON7", false));

        // In multiple mode a tap on a checked button unchecks it and drops its title from the
        // joined value.
        small.performClick();
        assertFalse(small.isChecked());
        assertEquals("Large", screen.getControlData("BUTTON7", false));
    }
}
