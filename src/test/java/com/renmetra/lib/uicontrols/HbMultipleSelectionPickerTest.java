package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import app.melrolin.FormScreen;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HbMultipleSelectionPickerTest {

    @Test
    public void tappedRowsShowTheirSortedNamesAndReportTheirKeysInTapOrder() {
        MainActivity activity = Launch.app(null);
        HbMultipleSelectionPicker picker = FormScreen.control(activity, HbMultipleSelectionPicker.class, "BUTTON7",
                "android:text", "Cities", "setHbData", "name", "hbIndex", "code", "requireAllOptionSelection", "true");
        FormScreen screen = FormScreen.open(activity, picker);
        screen.respond("BUTTON7", "Paris", "FR", "Rome", "IT", "Oslo", "NO");

        picker.performClick();
        Launch.idle(500);
        picker.lstvOption.getChildAt(2).performClick();
        picker.lstvOption.getChildAt(0).performClick();
        picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(500);
        assertEquals("Oslo,Rome", picker.getText().toString());
        assertEquals("IT,NO", screen.getControlData("BUTTON7", false));

        picker.performClick();
        Launch.idle(500);
        picker.allOptionView.performClick();
        picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(500);
        assertEquals("Oslo,Paris,Rome", picker.getText().toString());
        assertEquals("NO,FR,IT", screen.getControlData("BUTTON7", false));
    }
}
