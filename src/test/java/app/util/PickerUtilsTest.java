/*
 * Checks that PickerUtils.createRange turns a dashed bound with leading spaces, such as 1-3, into
 * the list 1, 2, 3, and gives null for a bound without a dash.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickerUtilsTest {

    @Test
    public void boundsAroundSpacesGiveTheirRangeAndBoundsWithoutADashNone() {
        assertEquals(Arrays.asList("1", "2", "3"), PickerUtils.createRange(" 1-3", "1", true));
        assertNull(PickerUtils.createRange("5", "1", true));
    }
}
