package com.teldavo.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import com.torvalin.mehndidesign.R;

import java.util.LinkedHashMap;

import navigator.ContainerNavigator;
import navigator.GridControlCallbacks;
import navigator.TabEntry;

/**
 * Hosts one tab's content fragment inside a full-size FrameLayout with id R.id.cit_tab_container.
 * The tabs map holds pending root-change commands, keyed by command name.
 */
public class CITTabContainer extends Fragment {
    public int tabIndex;
    public int defaultTabIndex;
    public TabEntry currentTab;
    public final LinkedHashMap<String, TabEntry> tabs = new LinkedHashMap<>();

    public ContainerNavigator navigator;
    public FrameLayout container;
    public boolean initialized = false;

    public CITTabContainer() {
        super();
    }

    @Override
    public void H(View view,Bundle savedInstanceState) {
        // The flag keeps this setup to one run, so a recreated view does not add the tab's content
        // fragment a second time.
        if(!initialized) {
            initialized = true; // to avoid instance initialized again
            navigator =  (ContainerNavigator) j();
            // tabIndex is -1 when the "cit-tab-index" argument was absent, and then no tab is
            // looked up.
            if (navigator != null && navigator.getTabs() != null && tabIndex != -1) {
                currentTab = (TabEntry) navigator.getTabs().get(tabIndex);
                    Fragment fragment = currentTab.fragment;
                    Bundle newArguments = g_3;
                    newArguments.putString("cit-screen-type", "cit-tab-content");
                    newArguments.putString("layout_name", null);
                    // A tab without its own fragment gets a fresh CITFragment.
                    if (fragment == null) {
                        fragment = new CITFragment();
                    }
                    com.torvalin.mehndidesign.R(newArguments);
                    FragmentManager fm = n();
                    a_2 fragmentTransaction = new a_2(fm);
                    fragmentTransaction.g(R.id.cit_tab_container, fragment, null);
                    fragmentTransaction.d();

                    TabEntry container = currentTab;
                    n();
                    container.getClass();
                    navigator.getNavigationController().getClass();

                    // Only the tab matching "default-selected-tab-index" becomes the navigator's
                    // center fragment.
                    if (defaultTabIndex == tabIndex) {
                        navigator.setCenterFragment(fragment);
                    }
            }
        }
    }

    @Override
    public void v(Bundle savedInstanceState) {
        super.v(savedInstanceState);
        Bundle arguments = g_3;
        tabIndex = arguments.getInt("cit-tab-index", -1);
        // A missing default index falls back to 0, the first tab.
        defaultTabIndex = arguments.getInt("default-selected-tab-index", 0);
    }

    @Override
    public Animation w(int transit, boolean enter) {
        Animation anim = null;
        if(!CITFragment.instantTransition) {
            anim = new GridControlCallbacks();
            anim.setDuration(0);
        }
        return anim;
    }
    @Override
    public View x(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The FrameLayout is built once and then reused, so every call returns the same view with
        // the id the content transactions target.
        if(this.container == null) {
            this.container = new FrameLayout(j());// Create a new FrameLayout
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.container.setLayoutParams(params);
            this.container.setBackgroundColor(Color.WHITE);
            this.container.setId(R.id.cit_tab_container);
        }

        return this.container;
    }

    @Override
    public final void D() {
        D = true;
        final CITActivity activity = (CITActivity)j();

        // Nothing happens without pending tab commands or a CITActivity host.
        if(tabs == null || tabs.isEmpty() || activity == null) return;

        CITFragment.instantTransition = false;

        // The pop command is checked before the change command. If both keys are present, only the
        // pop runs on this call and the change key waits for a later call.
        if(tabs.containsKey("popToRootViewController")) {
            // While no tab is current, the pop key stays in the map and is retried on a later
            // call.
            if(currentTab != null) {
                tabs.remove("popToRootViewController");
                if(n().a() > 0){
                    activity.navigateTo(null);
                }
                TabEntry container = currentTab;
                FragmentManager fm =  n();
                container.getClass();
                navigator.getNavigationController().getClass();
            }
        }else if(tabs.containsKey("changeRootViewController")){
            // The change key is removed even when its entry is null, so a null entry is dropped
            // without effect.
            TabEntry entry = tabs.get( "changeRootViewController");
            tabs.remove("changeRootViewController");
            if(entry != null) {
                if(n().a() > 0){
                    n().d(null);
                }
                Fragment fragment = (CITFragment) entry.fragment;
                currentTab.getClass();
                if (fragment == null) {
                    fragment = new CITFragment();
                }
                // Existing arguments are reused so their other keys survive. Only the layout name
                // and screen type are overwritten.
                Bundle arguments = fragment.g_3;
                if(arguments == null){
                    arguments = new Bundle();
                }
                arguments.putString("layout_name",null);
                arguments.putString("cit-screen-type", "cit-tab-content");

                com.torvalin.mehndidesign.R(arguments);
                // Storing the fragment back in the entry lets a later change reuse it instead of
                // creating another.
                entry.fragment = fragment;
                FragmentManager fm =  n();

                a_2 fragmentTransaction = new a_2(fm);
                fragmentTransaction.g(R.id.cit_tab_container,fragment, null);
                fragmentTransaction.d();
                // currentTab moves to the new entry only after the replacement transaction calls
                // have run.
                currentTab = entry;
                FragmentManager fm2 =  n();
                navigator.getNavigationController().getClass();

            }
        }
    }
}
