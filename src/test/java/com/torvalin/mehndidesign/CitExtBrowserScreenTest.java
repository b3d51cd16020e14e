/*
 * Pushes the fragment created for the name "cit_ext_browser_screen" from the first screen. It
 * checks that the resulting screen is CitExtBrowserScreen, that its root view carries the matching
 * MAIN_VIEW id, and that this view is shown.
 */
package com.torvalin.mehndidesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CitExtBrowserScreenTest {

    @Test
    public void showsItsLayout() {
        MainActivity activity = Launch.app("EN");
        Launch.screen(activity).navigateTo("cit_ext_browser_screen", activity.createFragment("cit_ext_browser_screen"), "push", true);
        // The 1000 ms idle lets the push and the view creation complete before the checks run.
        Launch.idle(1000);
        assertTrue(Launch.screen(activity) instanceof CitExtBrowserScreen);
        assertEquals(R.id.MAIN_VIEW_cit_ext_browser_screen, Launch.screen(activity).getView().getId());
        assertTrue(activity.findViewById(R.id.MAIN_VIEW_cit_ext_browser_screen).isShown());
    }
}
