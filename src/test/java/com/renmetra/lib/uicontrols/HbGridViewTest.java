/*
 * Robolectric tests of a grid view on a ListScreen. They cover column placement and tap events, a
 * no-records view shown when a grid with a header gets a response holding only a zero count, and a
 * checkbox tap that arrives while the cells have no adapter position. Rows come from
 * ListScreen.rows, and the shown labels and event rows are read with helpers from CITListViewTest.
 * screen.events stores each event as an array of control id and row data.
 */
package com.renmetra.lib.uicontrols;

import static app.config.CitConstants.EventType.LOAD;
import static com.renmetra.lib.uicontrols.CITListViewTest.labels;
import static com.renmetra.lib.uicontrols.CITListViewTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.torvalin.mehndidesign.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HbGridViewTest {

    @Test
    public void cellsFillTheColumnsAndATapSendsTheCell() {
        MainActivity activity = Launch.app(null);
        HbGridView grid = ListScreen.control(activity, HbGridView.class, "gridView", "hbCellViewId", "language_tablecell1",
                "numColumns", "@integer/category_column", "showsVerticalScrollIndicator", "true");
        ListScreen screen = ListScreen.open(activity, grid);
        screen.respond("gridView", ListScreen.rows("English", "French", "Hindi"), LOAD);
        // The cells live in the grid's RecyclerView, so child indexes follow the three rows in
        // order.
        RecyclerView cells = grid.recyclerView;
        assertEquals(List.of("English", "French", "Hindi"), labels(cells));
        View hindi = cells.getChildAt(2);
        // Hindi starts at the same left edge as English, and English and French share a top edge,
        // so each grid row here holds two cells.
        assertEquals(cells.getChildAt(0).getLeft(), hindi.getLeft());
        assertEquals(cells.getChildAt(1).getTop(), cells.getChildAt(0).getTop());

        hindi.performClick();
        // The first event carries the grid's id and, in slot 1, the tapped row, whose l_language1
        // is Hindi.
        assertEquals(R.id.gridView, screen.events.get(0)[0]);
        assertEquals("Hindi", row(screen.events.get(0)[1]).get("l_language1"));
    }

    @Test
    public void aGridWithAHeaderShowsAnEmptyPageAsItsNoRecordsRow() {
        MainActivity activity = Launch.app(null);
        TextView none = new TextView(activity);
        none.setId(R.id.message);
        HbGridView grid = ListScreen.control(activity, HbGridView.class, "gridView", "hbCellViewId", "language_tablecell1",
                "hbNoRecordsViewId", "message", "showsVerticalScrollIndicator", "true");
        // headerViewIdName is set on the field directly, since no attribute pair here sets a
        // header.
        grid.headerViewIdName = "language_tablecell1";
        ListScreen screen = ListScreen.open(activity, none, grid);
        // The single row holding only "count" "0" is the empty page; the copies into ArrayList and
        // LinkedHashMap turn the immutable List.of and Map.of into the mutable types that respond
        // takes.
        screen.respond("gridView", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("count", "0")))), LOAD);
        // The no-records TextView must have been moved inside the RecyclerView, becoming its row.
        assertSame(grid.recyclerView, none.getParent());
    }

    @Test
    public void aCheckTappedBeforeTheGridIsLaidOutAgainIsIgnored() {
        MainActivity activity = Launch.app(null);
        HbGridView grid = ListScreen.control(activity, HbGridView.class, "gridView", "hbCellViewId", "language_tablecell2",
                "numColumns", "@integer/category_column", "hbMutipleSeletionViewId", "CHECKBOX1",
                "hbMultipleSelectionKeys", "l_code", "hbMultipleSelectionSessionKey", "languages");
        ListScreen screen = ListScreen.open(activity, grid);
        screen.respond("gridView", ListScreen.rows("English", "French", "Hindi"), LOAD);
        RecyclerView cells = grid.recyclerView;
        // Checking French records its l_code under the session key "languages".
        cells.getChildAt(1).findViewById(R.id.CHECKBOX1).performClick();

        // Until the next layout pass the cells have no adapter position.
        cells.getAdapter().notifyDataSetChanged();
        // This tap lands on English while the cells have no adapter position, so it must be
        // dropped.
        cells.getChildAt(0).findViewById(R.id.CHECKBOX1).performClick();
        Launch.idle(100);
        // Only the French tap produced an event, and the session still holds just FR, so the
        // ignored tap changed no selection.
        assertEquals(1, screen.events.size());
        assertEquals("FR", CITCoreActivity.getSessionValue(activity, "languages"));
    }
}
