/*
 * Robolectric tests that drive a city picker through its wheel dialog and check both the text it
 * shows and the value its screen reads back for BUTTON7. cityPicker builds the control on a
 * FormScreen and answers it with three name/code rows. turn opens the dialog, sets the first wheel
 * to a row and taps a view in the dialog, waiting 500 ms through Launch.idle after opening and
 * after tapping. The tests cover a set, a cancel, a back press and a recreated activity.
 */
package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import app.melrolin.FormScreen;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.torvalin.mehndidesign.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CITMultiDataSourcePickerTest {

    /** A city picker on its screen, with the rows Paris FR, Rome IT and Oslo NO. */
    private static CITMultiDataSourcePicker cityPicker(MainActivity activity) {
        // The control shows each row's "name" value and reports its "code" value, so the row Rome
        // is shown as "Rome" and read back as "IT".
        CITMultiDataSourcePicker picker = FormScreen.control(activity, CITMultiDataSourcePicker.class, "BUTTON7",
                "android:text", "City", "setHbData", "name", "hbIndex", "code", "hbDisplayKey", "name");
        // The response is flat, in name/code pairs: Paris FR, Rome IT, Oslo NO make three rows,
        // with indexes 0 to 2.
        FormScreen.open(activity, picker).respond("BUTTON7", "Paris", "FR", "Rome", "IT", "Oslo", "NO");
        return picker;
    }

    /**
     * The assertions below show that tapping view 63 commits the wheel row and tapping view 62
     * leaves the earlier value in place.
     */
    private static void turn(CITMultiDataSourcePicker picker, int row, int button) {
        picker.performClick();
        Launch.idle(500);
        picker.wheels[0].setCurrentItem(row);
        picker.dialog.getView().findViewById(button).performClick();
        Launch.idle(500);
    }

    @Test
    public void setTakesTheWheelRowAndCancelKeepsTheEarlierOne() {
        MainActivity activity = Launch.app(null);
        CITMultiDataSourcePicker picker = cityPicker(activity);
        FormScreen screen = (FormScreen) picker.coreFragment;

        // Wheel row 1 is Rome, because index 0 is Paris, and committing it sends exactly one
        // event, for BUTTON7.
        turn(picker, 1, 63);
        assertEquals(List.of(R.id.BUTTON7), screen.events);
        assertEquals("Rome", picker.getText().toString());
        assertEquals("IT", screen.getControlData("BUTTON7", false));

        // Row 2 would be Oslo, but the second tap is on view 62, so Rome and IT stay and no second
        // event is expected.
        turn(picker, 2, 62);
        assertEquals("Rome", picker.getText().toString());
        assertEquals("IT", screen.getControlData("BUTTON7", false));
    }

    @Test
    public void leavingWithBackKeepsTheEarlierRow() {
        MainActivity activity = Launch.app(null);
        CITMultiDataSourcePicker picker = cityPicker(activity);
        FormScreen screen = (FormScreen) picker.coreFragment;
        turn(picker, 1, 63);

        // Rome is committed first so that the back press has an earlier value to keep.
        picker.performClick();
        Launch.idle(500);
        picker.wheels[0].setCurrentItem(2);
        // Dismissing with back after turning the wheel to Oslo must not commit that row.
        picker.dialog.getDialog().onBackPressed();
        Launch.idle(500);
        assertEquals("Rome", picker.getText().toString());
        assertEquals("IT", screen.getControlData("BUTTON7", false));
    }

    @Test
    public void turningTheDeviceWithThePickerOpenClosesThePicker() {
        MainActivity activity = Launch.app(null);
        CITMultiDataSourcePicker picker = cityPicker(activity);
        picker.performClick();
        Launch.idle(500);

        // recreate tears down and rebuilds the activity as a configuration change does, and the
        // wait gives the new instance time to reach RESUMED.
        activity.recreate();
        Launch.idle(2000);
        // The rebuilt activity is a new object, so it is found through the lifecycle registry and
        // not through the old reference; its fragment manager must hold no restored picker dialog.
        MainActivity turned = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .iterator().next();
        assertTrue(turned.getSupportFragmentManager().getFragments().stream()
                .noneMatch(fragment -> fragment instanceof CITMultiDataSourcePicker.DataSourcePickerDialog));
    }
}
