/*
 * Builds the tab bar screen. onCreateView creates a FragmentTabHost in code, and initilizeTabBar
 * adds one tab for each entry in the host activity's ContainerNavigator tab list. Each tab is
 * backed by a CITTabContainer whose arguments carry its index under "cit-tab-index". Tabs are
 * tagged "cit_tab_container_<index>", labelled with 1-based numbers, and shown in the
 * R.id.cit_tab_content frame through this fragment's child fragment manager.
 */
package com.teldavo.navigation;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.torvalin.mehndidesign.R;

import navigator.ContainerNavigator;

import screens.EmptyAnimation;

public class CITTabFragment extends Fragment {
    public CITTabFragment() {
        super();
        // the listener is created here but never attached to a tab host
        new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                try {
                    if (CITActivity.class.isInstance(getActivity())) {
                        CITActivity activity = (CITActivity) getActivity();
                        String tabName = s;
                        // Tags like "cit_tab_container_3" are cut down to "3" before the digit
                        // check; other tags are checked as given.
                        if (tabName.contains("cit_tab_container_")) {
                            tabName = s.replace("cit_tab_container_", "");
                        }

                        // Only a non-blank, all-digit name reaches parseInt, so a tag such as
                        // "home" is skipped; any exception in this block is logged under
                        // "onTabChanged".
                        if (!CITActivity.isBlank(tabName) && TextUtils.isDigitsOnly(tabName)) {
                            Integer.parseInt(tabName);
                        }
                    }
                } catch (Exception exp) {
                    Log.e("onTabChanged", "" + exp.getMessage());
                }
            }
        };
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        // Same rule as in the tab containers: a zero-duration EmptyAnimation unless
        // instantTransition is set, in which case null is returned.
        if(!CITFragment.instantTransition) {
            anim = new EmptyAnimation();
            anim.setDuration(0);
        }
        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab host builds its own tab bar and content frame
        FragmentTabHost tabHost = new FragmentTabHost(getActivity());
        // initilizeTabBar finds the host by this id, so the id must be set before that call.
        tabHost.setId(android.R.id.tabhost);
        initilizeTabBar(tabHost);
        return tabHost;
    }


    public void initilizeTabBar(View view){
        FragmentTabHost tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        ContainerNavigator navigator =  (ContainerNavigator) getActivity();
        // setup must come before any addTab; passing the child fragment manager nests the tab
        // containers under this fragment.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.cit_tab_content);
        // One CITTabContainer per navigator tab, tagged "cit_tab_container_<index>"
        for (int index = 0; index < navigator.getTabs().size(); index++) {
            Bundle arguments = new Bundle();
            arguments.putInt("cit-tab-index", index);
            // Example: with three navigator tabs the indicators read 1, 2 and 3, and the tags end
            // in 0, 1 and 2.
            tabHost.addTab(tabHost.newTabSpec("cit_tab_container_" + index).setIndicator(String.valueOf(index + 1)),
                    CITTabContainer.class, arguments);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
