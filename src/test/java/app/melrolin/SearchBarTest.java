/*
 * Checks a search bar control. The typed text is its value, and the clear and cancel buttons empty
 * it. The data key set by setHbData and the search type decide which rows getFilterData keeps, by
 * matching each row's value for that key against the search text.
 */
package app.melrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {

    @Test
    public void theTypedSearchIsReportedUntilClearEmptiesItAndCancelAlsoEndsTheEditing() {
        MainActivity activity = Launch.app(null);
        SearchBar bar = FormScreen.control(activity, SearchBar.class, "BUTTON7", "showCancelButton", "true");
        FormScreen screen = FormScreen.open(activity, bar);

        bar.searchEditText.performClick();
        // After typing, the clear button is visible; clearing empties the value and hides the
        // button again.
        FormScreen.type(bar.searchEditText, "ro");
        assertEquals("ro", screen.getControlData("BUTTON7", false));
        assertEquals(View.VISIBLE, bar.clearButton.getVisibility());

        bar.clearButton.performClick();
        assertEquals("", screen.getControlData("BUTTON7", false));
        assertEquals(View.GONE, bar.clearButton.getVisibility());

        FormScreen.type(bar.searchEditText, "os");
        // Cancel empties the value like clear does and also makes the field unfocusable, which
        // ends the editing.
        bar.cancelButton.performClick();
        assertEquals("", screen.getControlData("BUTTON7", false));
        assertFalse(bar.searchEditText.isFocusable());
    }

    @Test
    public void rowsMatchTheSearchByPrefixOrAnywhereAsTheSearchTypeSays() {
        MainActivity activity = Launch.app(null);
        SearchBar prefix = FormScreen.control(activity, SearchBar.class, "BUTTON7", "setHbData", "name", "hbSearchType", "0");
        SearchBar anywhere = FormScreen.control(activity, SearchBar.class, "BUTTON8", "setHbData", "name", "hbSearchType", "1");
        SearchBar unknown = FormScreen.control(activity, SearchBar.class, "BUTTON9", "setHbData", "name", "hbSearchType", "2");
        FormScreen.open(activity, prefix, anywhere, unknown);
        // Each row is an ordered map with one name entry, the key the bars were given as their
        // data.
        ArrayList<Object> rows = new ArrayList<>();
        for (String name : new String[] {"Rome", "Oslo", "Porto"}) {
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("name", name);
            rows.add(row);
        }

        prefix.setData("o");
        anywhere.setData("o");
        // Type 0 matches at the start: o fits only Oslo, and since that needs its capital O to
        // match, case is ignored; type 1 matches anywhere, and Rome, Oslo and Porto all hold an o.
        assertEquals(1, prefix.getFilterData(rows).size());
        assertEquals(3, anywhere.getFilterData(rows).size());
        unknown.setData("r");
        // The unknown type 2 with r keeps Rome and Porto, so it matches anywhere; prefix matching
        // would keep only Rome.
        assertEquals(2, unknown.getFilterData(rows).size());
    }
}
