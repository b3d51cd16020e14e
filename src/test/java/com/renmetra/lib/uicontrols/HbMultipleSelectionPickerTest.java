/*
 * Drives the multiple-selection picker through its own dialog. Each test builds the control from
 * layout attributes naming the shown key (setHbData) and the reported key (hbIndex), opens it on a
 * FormScreen and gives it options. It then taps rows and the positive button and reads both the
 * button text and the value the screen collects for BUTTON7. Each open and dismiss is followed by
 * an idle so the dialog's posted work runs before the next step.
 */
package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import app.melrolin.FormScreen;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HbMultipleSelectionPickerTest {

    @Test
    public void tappedRowsShowTheirSortedNamesAndReportTheirKeysInTapOrder() {
        MainActivity activity = Launch.app(null);
        // requireAllOptionSelection set to true gives the dialog the all-option row tapped in the
        // second half.
        HbMultipleSelectionPicker picker = FormScreen.control(activity, HbMultipleSelectionPicker.class, "BUTTON7",
                "android:text", "Cities", "setHbData", "name", "hbIndex", "code", "requireAllOptionSelection", "true");
        FormScreen screen = FormScreen.open(activity, picker);
        screen.respond("BUTTON7", "Paris", "FR", "Rome", "IT", "Oslo", "NO");

        picker.performClick();
        Launch.idle(500);
        // The dialog lists rows by name (Oslo, Paris, Rome), so child 2 is Rome and child 0 is
        // Oslo; the text comes out sorted, "Oslo,Rome", while the codes keep tap order, "IT,NO".
        picker.lstvOption.getChildAt(2).performClick();
        picker.lstvOption.getChildAt(0).performClick();
        picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(500);
        assertEquals("Oslo,Rome", picker.getText().toString());
        assertEquals("IT,NO", screen.getControlData("BUTTON7", false));

        picker.performClick();
        Launch.idle(500);
        // The all option picks every row; the expected codes NO,FR,IT follow the displayed order,
        // not the earlier taps.
        picker.allOptionView.performClick();
        picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(500);
        assertEquals("Oslo,Paris,Rome", picker.getText().toString());
        assertEquals("NO,FR,IT", screen.getControlData("BUTTON7", false));
    }

    @Test
    public void rowFromTheParentBringsItsOptionsAndItsChosenCode() {
        MainActivity activity = Launch.app(null);
        HbMultipleSelectionPicker picker = FormScreen.control(activity, HbMultipleSelectionPicker.class, "BUTTON7",
                "android:text", "Cities", "setHbData", "name", "hbIndex", "code", "hbDataSourceKey", "cities");
        FormScreen screen = FormScreen.open(activity, picker);
        ArrayList<Object> cities = new ArrayList<>();
        for (String[] city : new String[][] {{"Paris", "FR"}, {"Rome", "IT"}, {"Oslo", "NO"}}) {
            LinkedHashMap<String, Object> option = new LinkedHashMap<>();
            option.put("name", city[0]);
            option.put("code", city[1]);
            cities.add(option);
        }
        LinkedHashMap<String, Object> row = new LinkedHashMap<>();
        row.put("cities", cities);
        row.put("code", "IT");

        // The row carries the list under "cities" and the chosen code under "code", the hbIndex
        // key, so the control takes IT as its value without the dialog opening.
        picker.handleControlData(row, "TABLEVIEW1", true, "");
        assertEquals("IT", screen.getControlData("BUTTON7", false));
        picker.performClick();
        Launch.idle(500);
        assertEquals(3, picker.lstvOption.getAdapter().getCount());
    }

    @Test
    public void reopeningRestoresThePipeSeparatedRowsOnce() {
        MainActivity activity = Launch.app(null);
        HbMultipleSelectionPicker picker = FormScreen.control(activity, HbMultipleSelectionPicker.class, "BUTTON7",
                "android:text", "Cities", "setHbData", "name", "hbIndex", "code");
        picker.setSeparatorText("|");
        FormScreen screen = FormScreen.open(activity, picker);
        screen.respond("BUTTON7", "Paris", "FR", "Rome", "IT", "Oslo", "NO");

        picker.performClick();
        Launch.idle(500);
        picker.lstvOption.getChildAt(2).performClick();
        picker.lstvOption.getChildAt(0).performClick();
        picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(500);
        assertEquals("Oslo|Rome", picker.getText().toString());

        // Reopening must mark Oslo and Rome from the earlier choice, so tapping child 2, Rome,
        // clears it and leaves Oslo.
        picker.performClick();
        Launch.idle(500);
        picker.lstvOption.getChildAt(2).performClick();
        picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(500);
        assertEquals("Oslo", picker.getText().toString());
        // One item, not two, shows Oslo was restored once rather than added again on reopen.
        assertEquals(1, picker.selectedItems.size());
        assertEquals("Oslo", ((Map) picker.selectedItems.get(0)).get("name"));
    }
}
