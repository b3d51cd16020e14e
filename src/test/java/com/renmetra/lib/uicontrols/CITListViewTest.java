/*
 * Checks the list control, showing rows from a workflow or from responses a ListScreen feeds it.
 * The tests cover row and checkbox taps, single and multiple selection saved to the session, swipe
 * to delete, pull to refresh, load more, section headers, search filtering and the no records
 * view. Most tests build the list through open with attribute pairs and fill it with rows of
 * language names. The screen records each event as an id and data pair and each load request as a
 * name and data pair, which shows what the list sent.
 */
package com.renmetra.lib.uicontrols;

import static app.config.CitConstants.EventType.LOAD;
import static com.renmetra.lib.uicontrols.ListScreen.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.CitConstants;
import app.melrolin.SearchBar;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.widgets.citlistview.SwipeLayout;
import com.torvalin.mehndidesign.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CITListViewTest {

    @Test
    public void languageListShowsTheRowsOfTheLanguageWorkflow() {
        MainActivity activity = Launch.app(null);
        // The LANGUAGE workflow runs on the test thread, so its rows are there when the looper next runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // On the launched app, BUTTON1 leads to the language list.
        activity.findViewById(R.id.BUTTON1).performClick();
        Launch.idle(1000);
        RecyclerView rows = ((CITListView) activity.findViewById(R.id.TABLEVIEW1)).recyclerView;
        assertEquals(20, rows.getAdapter().getItemCount());
        // Rows keep database order: English first, then Hindi.
        assertEquals("English", label(rows, 0));
        assertEquals("हिन्दी", label(rows, 1));
    }

    @Test
    public void rowTapSendsTheRowToTheScreen() {
        ListScreen screen = open("hbCellViewId", "language_tablecell1");
        screen.respond("TABLEVIEW1", rows("English", "French"), LOAD);
        CITListView list = list(screen);

        ((SwipeLayout) list.recyclerView.getChildAt(1)).getSurfaceView().performClick();
        // The surface tap on the second row reaches the screen as an event with the list's id and
        // the tapped row as data, and the list marks position 1 as selected.
        assertEquals(R.id.TABLEVIEW1, screen.events.get(0)[0]);
        assertEquals("French", row(screen.events.get(0)[1]).get("l_language1"));
        assertEquals(1, list.getSelectedRowItemPosition());
    }

    @Test
    public void checkedRowsReachTheScreenAndTheSession() {
        // The multiple-selection attribute names the checkbox that picks rows, the keys attribute
        // names the fields kept, and the session key names where their values go.
        ListScreen screen = open("hbCellViewId", "language_tablecell2", "hbMutipleSeletionViewId", "CHECKBOX1",
                "hbMultipleSelectionKeys", "l_code", "hbMultipleSelectionSessionKey", "languages");
        screen.respond("TABLEVIEW1", rows("English", "French", "Hindi"), LOAD);
        RecyclerView rows = list(screen).recyclerView;

        rows.getChildAt(1).findViewById(R.id.CHECKBOX1).performClick();
        rows.getChildAt(2).findViewById(R.id.CHECKBOX1).performClick();
        // Each check is one event; the data is a JSON list of the checked rows' l_code, and the
        // session gets the codes joined with commas.
        assertEquals(2, screen.events.size());
        assertEquals("[{\"l_code\":\"FR\"},{\"l_code\":\"HI\"}]", screen.getControlData("TABLEVIEW1", true));
        assertEquals("FR,HI", CITCoreActivity.getSessionValue(screen.getActivity(), "languages"));
    }

    @Test
    public void checkTapOnARowBeingRemovedIsIgnored() {
        ListScreen screen = open("hbCellViewId", "language_tablecell2", "hbMutipleSeletionViewId", "CHECKBOX1",
                "hbMultipleSelectionKeys", "l_code", "hbMultipleSelectionSessionKey", "languages");
        screen.respond("TABLEVIEW1", rows("English", "French"), LOAD);
        CITListView list = list(screen);
        // The view is kept before its row is removed, so the later click lands on a view the
        // adapter no longer holds at any position.
        View french = list.recyclerView.getChildAt(1);

        list.listAdapter.dataList.remove(1);
        list.listAdapter.notifyItemRemoved(1);
        french.findViewById(R.id.CHECKBOX1).performClick();
        // A checkbox tap on that stale view must raise no event.
        assertTrue(screen.events.isEmpty());
    }

    @Test
    public void singleSelectionKeepsOnlyTheLastCheckedRow() {
        ListScreen screen = open("hbCellViewId", "language_tablecell2", "hbSingleSeletionViewId", "CHECKBOX1",
                "hbMultipleSelectionKeys", "l_code", "hbMultipleSelectionSessionKey", "languages");
        screen.respond("TABLEVIEW1", rows("English", "French", "Hindi"), LOAD);
        RecyclerView rows = list(screen).recyclerView;

        rows.getChildAt(1).findViewById(R.id.CHECKBOX1).performClick();
        // Idling after each click lets posted work run before the next row is read.
        Launch.idle(100);
        rows.getChildAt(2).findViewById(R.id.CHECKBOX1).performClick();
        Launch.idle(100);
        // With the single-selection attribute, checking Hindi unchecks French, and both the data
        // and the session hold only HI.
        assertFalse(((CheckBox) rows.getChildAt(1).findViewById(R.id.CHECKBOX1)).isChecked());
        assertEquals("[{\"l_code\":\"HI\"}]", screen.getControlData("TABLEVIEW1", true));
        assertEquals("HI", CITCoreActivity.getSessionValue(screen.getActivity(), "languages"));
    }

    @Test
    public void swipingARowOpensItsDeleteButton() {
        ListScreen screen = open("hbCellViewId", "language_tablecell2");
        screen.respond("TABLEVIEW1", rows("English", "French"), LOAD);
        SwipeLayout row = (SwipeLayout) list(screen).recyclerView.getChildAt(0);
        View delete = row.findViewById(R.id.cit_btn_swipe_delete);

        // Dragging the row 200 px left and idling lets the swipe settle open, so the surface sits
        // left by exactly the delete button's width.
        ListScreen.drag(row, -200, 0);
        Launch.idle(1000);
        assertEquals(-delete.getWidth(), row.getSurfaceView().getLeft());
        delete.performClick();
        // The delete tap sends an event with the button's id, not the list's, and the swiped row
        // as data.
        assertEquals(R.id.cit_btn_swipe_delete, screen.events.get(0)[0]);
        assertEquals("English", row(screen.events.get(0)[1]).get("l_language1"));
    }

    @Test
    public void pullToRefreshReloadsTheRows() {
        ListScreen screen = open("hbCellViewId", "language_tablecell1");
        screen.respond("TABLEVIEW1", rows("English", "French"), LOAD);
        CITListView list = list(screen);
        list.setPullRefreshEnable(true);
        // The load from the first response is cleared so the refresh load is the first one
        // recorded.
        screen.loads.clear();

        // A 400 px downward drag starts the refreshing spinner.
        ListScreen.drag(list.refreshLayout, 0, 400);
        assertTrue(list.refreshLayout.isRefreshing());
        // The layout calls its listener once the spinner's view animation ends, which Robolectric never runs.
        list.onRefresh();
        assertEquals("TABLEVIEW1", screen.loads.get(0)[0]);
        // The TABLE_PULL_REFRESH response stops the spinner and replaces the rows instead of
        // adding to them.
        screen.respond("TABLEVIEW1", rows("Hindi"), CitConstants.EventType.TABLE_PULL_REFRESH);
        assertFalse(list.refreshLayout.isRefreshing());
        assertEquals(List.of("Hindi"), labels(list.recyclerView));
    }

    @Test
    public void loadMoreAsksForTheNextPageAndAppendsIt() {
        // hbPageTokenId names the row field holding the next page token, and the interaction flag
        // makes a tap on the extra row ask for that page.
        ListScreen screen = open("hbCellViewId", "language_tablecell1", "hbPageTokenId", "next", "isInteractionNeedForPageLoad", "true");
        ArrayList<Object> page = rows("English", "French");
        ((Map) page.get(0)).put("next", "1");
        screen.respond("TABLEVIEW1", page, LOAD);
        RecyclerView rows = list(screen).recyclerView;
        screen.loads.clear();

        // Child 2 comes after the two data rows; tapping it sends a load with the row whose next
        // is 1.
        rows.getChildAt(2).performClick();
        assertEquals("TABLEVIEW1", screen.loads.get(0)[0]);
        assertEquals("1", row(screen.loads.get(0)[1]).get("next"));
        // The next-page response appends, giving three rows with Hindi last.
        screen.respond("TABLEVIEW1", rows("Hindi"), CitConstants.EventType.TABLE_LOAD_NEXT_PAGE);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Hindi", label(rows, 2));
    }

    @Test
    public void sectionHeadersTitleTheSortedRows() {
        ListScreen screen = open("hbCellViewId", "language_tablecell1", "isSectionHeader", "true", "hbSectionKey", "l_language1",
                "hbSectionHeadSingle", "true");
        // Rows are sorted by the section key, and a one-letter header goes before each letter
        // group: E before English and Estonian, F before Finnish and French.
        screen.respond("TABLEVIEW1", rows("French", "English", "Finnish", "Estonian"), LOAD);

        assertEquals(List.of("E", "English", "Estonian", "F", "Finnish", "French"), labels(list(screen).recyclerView));
    }

    @Test
    public void searchFiltersTheRowsAndShowsTheNoRecordsView() {
        MainActivity activity = Launch.app(null);
        // The parent id ties the search bar to TABLEVIEW1, and setHbData names the field it
        // matches.
        SearchBar search = ListScreen.control(activity, SearchBar.class, "edtSearch", "hbParentId", "TABLEVIEW1",
                "setHbData", "l_language1");
        // A plain TextView with id message serves as the no records view that hbNoRecordsViewId
        // names.
        TextView none = new TextView(activity);
        none.setId(R.id.message);
        CITListView list = ListScreen.control(activity, CITListView.class, "TABLEVIEW1", "hbCellViewId",
                "language_tablecell1", "hbNoRecordsViewId", "message", "hbSortingKey", "l_language1");
        ListScreen screen = ListScreen.open(activity, search, none, list);
        screen.respond("TABLEVIEW1", rows("French", "English", "Finnish"), LOAD);
        // hbSortingKey sorts the rows by name, whatever order the response gives.
        assertEquals(List.of("English", "Finnish", "French"), labels(list.recyclerView));

        // fr keeps only French, with case ignored; then xy matches nothing, so the list is hidden
        // and the no records view is shown.
        search.getSearchEditText().setText("fr");
        Launch.idle(100);
        assertEquals(List.of("French"), labels(list.recyclerView));
        search.getSearchEditText().setText("xy");
        Launch.idle(100);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    @Test
    public void rowsAfterAnEmptyResponseShowTheListAgain() {
        MainActivity activity = Launch.app(null);
        TextView none = new TextView(activity);
        none.setId(R.id.message);
        CITListView list = ListScreen.control(activity, CITListView.class, "TABLEVIEW1", "hbCellViewId",
                "language_tablecell1", "hbNoRecordsViewId", "message");
        ListScreen screen = ListScreen.open(activity, none, list);
        // An empty LOAD answer given straight to the list hides it and shows the no records view.
        list.handleApiResponse(new ArrayList<>(), LOAD, "TABLEVIEW1_request");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, none.getVisibility());

        // A later response with rows undoes that; without hbSortingKey the rows keep the order of
        // the response.
        screen.respond("TABLEVIEW1", rows("French", "English"), LOAD);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(List.of("French", "English"), labels(list.recyclerView));
    }

    private static ListScreen open(String... attributes) {
        // Builds TABLEVIEW1 with the given attribute pairs on a new app and opens it alone on a
        // ListScreen.
        MainActivity activity = Launch.app(null);
        return ListScreen.open(activity, ListScreen.control(activity, CITListView.class, "TABLEVIEW1", attributes));
    }

    private static CITListView list(ListScreen screen) {
        // The control is found by name, and its value holds the view.
        return (CITListView) screen.getControlByName("TABLEVIEW1").value;
    }

    /** The row a list sent with an event or a page load. */
    static LinkedHashMap<?, ?> row(Object data) {
        // Events and loads carry a list whose first item is the row map.
        return (LinkedHashMap<?, ?>) ((List<?>) data).get(0);
    }

    private static String label(RecyclerView rows, int position) {
        // It reads a laid-out child, so the position counts only rows currently on screen.
        return ((TextView) rows.getChildAt(position).findViewById(R.id.LABEL1)).getText().toString();
    }

    /** What each shown row says: its LABEL1, or a section header's own text. */
    static List<String> labels(RecyclerView rows) {
        List<String> labels = new ArrayList<>();
        // Only children laid out now are read, so rows outside the visible area are not listed.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView label = row.findViewById(R.id.LABEL1);
            labels.add(((TextView) (label != null ? label : row)).getText().toString());
        }
        return labels;
    }
}
