/*
 * Robolectric tests of a list with section headers built from the first letter of l_language1.
 * open() builds a list with sorting off, one section expanded at a time and scale-in row
 * animation, then loads French, English, Finnish and Estonian, so the headers F and E appear in
 * row order. The tests cover expanding and collapsing sections with the animator, tapping a row
 * through its swipe layout, controls created in code joining their screen, and section lists built
 * with other attribute sets. labels and row come from CITListViewTest.
 */
package com.renmetra.lib.uicontrols;

import static app.config.CitConstants.EventType.LOAD;
import static com.renmetra.lib.uicontrols.CITListViewTest.labels;
import static com.renmetra.lib.uicontrols.CITListViewTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;

import app.list.ScaleItemAnimator;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.widgets.citlistview.SwipeLayout;
import com.torvalin.mehndidesign.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HbListViewTest {

    @Test
    public void sectionTapsAddAndRemoveRowsWithTheChosenAnimator() {
        // With sorting off the sections keep the order of first appearance: French makes F before
        // English makes E.
        RecyclerView rows = open().recyclerView;
        assertTrue(rows.getItemAnimator() instanceof ScaleItemAnimator);
        assertEquals(List.of("F", "E"), labels(rows));

        // Tapping F expands it, and tasks are run one at a time, up to 10, until four children
        // exist, so the animator can be caught while it is still running.
        rows.getChildAt(0).performClick();
        for (int i = 0; i < 10 && rows.getChildCount() < 4; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(rows.getItemAnimator().isRunning());
        // The inserted French row starts at scale 0.
        assertEquals(0f, rows.getChildAt(1).getScaleX(), 0f);
        // After 2000 ms the animation has ended and the row has reached full scale.
        Launch.idle(2000);
        assertFalse(rows.getItemAnimator().isRunning());
        assertEquals(1f, rows.getChildAt(1).getScaleX(), 0f);
        assertEquals(List.of("F", "French", "Finnish", "E"), labels(rows));

        // Child 3 is now E; expanding it collapses F, because isMultipleExpandable is "NO", which
        // leaves F, E, English, Estonian.
        rows.getChildAt(3).performClick();
        Launch.idle(2000);
        assertEquals(List.of("F", "E", "English", "Estonian"), labels(rows));
    }

    @Test
    public void rowTapSendsTheRowToTheScreen() {
        HbListView list = open();
        ListScreen screen = (ListScreen) list.coreFragment;
        // Expanding F makes child 2 the Finnish row (F, French, Finnish, E).
        list.recyclerView.getChildAt(0).performClick();
        Launch.idle(2000);

        ((SwipeLayout) list.recyclerView.getChildAt(2)).getSurfaceView().performClick();
        assertEquals(R.id.TABLEVIEW1, screen.events.get(0)[0]);
        assertEquals("Finnish", row(screen.events.get(0)[1]).get("l_language1"));
    }

    @Test
    public void listsAndPickersBuiltInCodeJoinTheirScreen() {
        MainActivity activity = Launch.app(null);
        DataPickerView picker = new DataPickerView(activity);
        HbMultipleSelectionPicker multiple = new HbMultipleSelectionPicker(activity);
        // Each control is built from the context alone, with no attributes, and opening the screen
        // must still give the pickers their details and done listeners.
        ListScreen.open(activity, new HbListView(activity), new CITListView(activity), new HbGridView(activity), picker, multiple);
        assertNotNull(picker.getCommonHbControlDetails());
        assertNotNull(picker.getPickerDoneListener());
        assertNotNull(multiple.getPickerDoneListener());
    }

    @Test
    public void listDeclaredWithoutMultipleExpandableShowsItsRows() {
        MainActivity activity = Launch.app(null);
        // isMultipleExpandable is not set, and the list must still show both section headers, F
        // then E.
        HbListView list = ListScreen.control(activity, HbListView.class, "TABLEVIEW1", "hbCellViewId", "language_tablecell1",
                "isSectionHeader", "true", "hbSectionKey", "l_language1", "hbSectionHeadSingle", "true");
        list.sortingEnabled = false;
        ListScreen.open(activity, list).respond("TABLEVIEW1", ListScreen.rows("French", "English"), LOAD);
        assertEquals(List.of("F", "E"), labels(list.recyclerView));
    }

    @Test
    public void aSortedListShowsEachSectionWithItsOwnRows() {
        MainActivity activity = Launch.app(null);
        // sortingEnabled is left as it is here, and the sections come out alphabetical; two French
        // rows make one French section.
        HbListView list = ListScreen.control(activity, HbListView.class, "TABLEVIEW1", "hbCellViewId", "language_tablecell1",
                "isMultipleExpandable", "NO", "isSectionHeader", "true", "hbSectionKey", "l_language1");
        ListScreen.open(activity, list).respond("TABLEVIEW1", ListScreen.rows("French", "English", "French"), LOAD);
        RecyclerView rows = list.recyclerView;
        assertEquals(List.of("English", "French"), labels(rows));
        rows.getChildAt(1).performClick();
        Launch.idle(2000);
        // Tapping the French section shows both of its rows under it.
        assertEquals(List.of("English", "French", "French", "French"), labels(rows));
    }

    /** A list of language sections, one letter each in the rows' order, whose rows scale in over a second. */
    private static HbListView open() {
        MainActivity activity = Launch.app(null);
        HbListView list = ListScreen.control(activity, HbListView.class, "TABLEVIEW1", "hbCellViewId", "language_tablecell1",
                "isMultipleExpandable", "NO", "isSectionHeader", "true", "hbSectionKey", "l_language1",
                "hbSectionHeadSingle", "true", "isAnimationRequired", "true", "hbRowAnimationType", "10",
                "hbAnimationDuration", "1");
        // Turning sorting off keeps the response order, which the label assertions in the tests
        // depend on.
        list.sortingEnabled = false;
        ListScreen screen = ListScreen.open(activity, list);
        screen.respond("TABLEVIEW1", ListScreen.rows("French", "English", "Finnish", "Estonian"), LOAD);
        return list;
    }
}
