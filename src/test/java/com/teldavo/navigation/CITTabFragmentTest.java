/*
 * Builds a two-tab bar over web view screens and switches between the tabs. Both tab entries are
 * added to the activity's tab list before the tab bar fragment is committed. The test then checks
 * which tab's view is shown and that the activity reports the first tab's fragment as its centre
 * fragment. After the switch it checks the current tab index and that the first tab's fragment is
 * no longer resumed.
 */
package com.teldavo.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentTabHost;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITWebViewFragment;
import com.torvalin.mehndidesign.R;
import navigator.TabEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CITTabFragmentTest {

    /**
     * Wraps a fragment in a TabEntry with only its fragment field set, which is all this test
     * needs from an entry.
     */
    private static TabEntry tab(CITFragment fragment) {
        TabEntry entry = new TabEntry();
        entry.fragment = fragment;
        return entry;
    }

    @Test
    public void showsTheTabsAndSwitches() {
        MainActivity activity = Launch.app(null);
        TabEntry first = tab(new CITWebViewFragment());
        TabEntry second = tab(new CITWebViewFragment());
        activity.getTabs().add(first);
        activity.getTabs().add(second);
        CITTabFragment tabBar = new CITTabFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.cit_activity_framecontent, tabBar, "bottom_tabbar").commit();
        Launch.idle(500);
        FragmentTabHost host = (FragmentTabHost) tabBar.getView();
        assertTrue(first.fragment.getView().isShown());
        assertEquals(first.fragment, activity.getCenterFragment());

        // The assertion below shows that the tag "cit_tab_container_1" selects the second entry,
        // at index 1.
        host.setCurrentTabByTag("cit_tab_container_1");
        Launch.idle(500);
        assertEquals(1, host.getCurrentTab());
        assertTrue(second.fragment.getView().isShown());
        // A tab switch leaves the previous tab's fragment unresumed, even though it stays in the
        // tab host.
        assertFalse(first.fragment.isResumed());
        assertEquals("cit-tab-content", ((CITFragment) second.fragment).getTabName());
    }
}
