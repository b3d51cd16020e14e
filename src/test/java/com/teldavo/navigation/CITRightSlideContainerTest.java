/*
 * Opens the right drawer of a slide menu built from a SidePanelConfig. Its fragment must become
 * the current, visible screen, with the config set as its secondary listener.
 */
package com.teldavo.navigation;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import screens.SidePanelConfig;

@RunWith(RobolectricTestRunner.class)
public class CITRightSlideContainerTest {

    @Test
    public void rightDrawerShowsItsScreen() {
        MainActivity activity = Launch.app(null);
        SidePanelConfig drawer = new SidePanelConfig(1, "sidepanel", activity.createFragment("sidepanel"), 270);
        activity.setupSlideMenu(drawer);
        Launch.idle(500);
        // The idles around this call let posted layout and slide work run before the checks.
        activity.slidingMenu.showSecondaryMenu(true);
        Launch.idle(1000);
        assertTrue(activity.slidingMenu.isSecondaryMenuShowing());
        assertSame(drawer.fragment, activity.getCurrentFragment());
        assertTrue(drawer.fragment.getView().isShown());
        assertSame(drawer, drawer.fragment.getSecondaryListener());
    }
}
