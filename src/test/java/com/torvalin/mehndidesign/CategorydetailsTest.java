/*
 * Checks the Categorydetails grid and the hand-off to Result. The sixth category lists designs
 * whose images resolve to wedding drawables. Picking one stores the c_-prefixed name in the
 * session while Result shows the plain drawable. Each repeated pick raises the count_ad session
 * counter. The test also pins Result.getFallbackImageName for a known category and for null.
 */
package com.torvalin.mehndidesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategorydetailsTest {

    @Test
    public void designsUnderTheCPrefixShowUnderTheirPlainNames() {
        MainActivity activity = Launch.app("EN");
        CategoryTest.pick(activity, 5);
        ImageView cell = Launch.screen(activity).getView().findViewById(R.id.gridView).findViewById(R.id.IMAGE_VIEW13);
        // getCreatedFromResId tells which resource the shown drawable was loaded from.
        assertEquals(R.drawable.wedding_1, shadowOf(cell.getDrawable()).getCreatedFromResId());
        CategoryTest.pick(activity, 2);
        assertEquals("c_wedding_3", CITCoreActivity.getSessionValue(activity, "image"));
        assertEquals(R.drawable.wedding_3, ResultTest.shownDesign(activity));
        // "backhand" falls back to back_1, and null falls back to front_1.
        assertEquals("back_1", Result.getFallbackImageName("backhand"));
        assertEquals("front_1", Result.getFallbackImageName(null));
    }

    @Test
    public void everyPickCountsTowardsTheInterstitial() {
        MainActivity activity = Launch.app("EN");
        // The category pick counts as 1, so the design picks in the loop bring count_ad to 2, 3
        // and 4; back returns to Categorydetails after each pick.
        CategoryTest.pick(activity, 0);
        for (int i = 2; i <= 4; i++) {
            CategoryTest.pick(activity, 0);
            assertTrue(Launch.screen(activity) instanceof Result);
            assertEquals(String.valueOf(i), CITCoreActivity.getSessionValue(activity, "count_ad"));
            activity.onBackPressed();
            Launch.idle(1000);
        }
    }
}
