package navigator;

import androidx.fragment.app.Fragment;

import com.teldavo.navigation.CITActivity;

import java.util.ArrayList;

import screens.MenuEntry;

/**
 * The host activity as its fragments see it: it keeps the left, right and center fragments and
 * the menu and tab lists.
 */
public interface ContainerNavigator {
    ArrayList<MenuEntry> getMenuItems();

    ArrayList<TabEntry> getTabs();

    void setCenterFragment(Fragment fragment);

    void setLeftFragment(Fragment fragment);

    void setRightFragment(Fragment fragment);

    CITActivity getActivity();
}
