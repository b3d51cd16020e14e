package navigator;

import androidx.fragment.app.Fragment;

/**
 * One tab of a tab bar: the fragment it shows, created when the tab is first opened.
 */
public final class TabEntry {
    public Fragment fragment;
}
