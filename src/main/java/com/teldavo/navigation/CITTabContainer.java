/*
 * Hosts the content of one navigator tab inside its own child fragment manager. onCreate reads the
 * tab index and the default-selected index from the arguments. onCreateView builds a white,
 * full-size FrameLayout with the container id once and reuses it. onViewCreated, on its first call
 * only, places the tab's fragment (or a new CITFragment) into that frame, and the default tab also
 * hands it to the navigator as the center fragment. onResume then acts on marker keys in the tabs
 * map: "popToRootViewController" asks the activity to navigate back, and
 * "changeRootViewController" clears the back stack and installs a new root fragment.
 */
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
import androidx.fragment.app.FragmentTransaction;

import com.torvalin.mehndidesign.R;

import java.util.LinkedHashMap;

import navigator.ContainerNavigator;
import navigator.TabEntry;

import screens.EmptyAnimation;

public class CITTabContainer extends Fragment {
    /**
     * Position of this container's tab in the navigator's tab list, read in onCreate; -1 means the
     * arguments had no index, and onViewCreated then leaves the frame empty.
     */
    public int tabIndex;
    /**
     * Tab selected at start, 0 when absent; only the container whose tabIndex equals it registers
     * its fragment as the navigator's center fragment.
     */
    public int defaultTabIndex;
    public TabEntry currentTab;
    /**
     * Marker map read in onResume; only the keys "popToRootViewController" and
     * "changeRootViewController" are acted on, and each is removed when handled so it takes effect
     * once.
     */
    public final LinkedHashMap<String, TabEntry> tabs = new LinkedHashMap<>();

    public ContainerNavigator navigator;
    public FrameLayout container;
    /**
     * Makes onViewCreated install the child fragment only the first time, since onCreateView hands
     * back the same frame on later view creations.
     */
    public boolean initialized = false;

    public CITTabContainer() {
        super();
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        if(!initialized) {
            initialized = true; // to avoid instance initialized again
            navigator =  (ContainerNavigator) getActivity();
            // Without a navigator activity, a tab list or a tab index, nothing is installed.
            if (navigator != null && navigator.getTabs() != null && tabIndex != -1) {
                currentTab = navigator.getTabs().get(tabIndex);
                    Fragment fragment = currentTab.fragment;
                    // The container's own arguments are reused for the content fragment, so the
                    // content also sees "cit-tab-index"; onCreate already requires them to be
                    // non-null.
                    Bundle newArguments = getArguments();
                    newArguments.putString("cit-screen-type", "cit-tab-content");
                    newArguments.putString("layout_name", null);
                    if (fragment == null) {
                        fragment = new CITFragment();
                    }
                    fragment.setArguments(newArguments);
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    // The target id is the one onCreateView gives the frame, so the view must
                    // exist before this replace.
                    fragmentTransaction.replace(R.id.cit_tab_container, fragment, null);
                    fragmentTransaction.commit();

                    TabEntry container = currentTab;
                    getChildFragmentManager();
                    container.getClass();
                    navigator.getActivity().getClass();

                    // Example: with defaultTabIndex 0, only the container for tab 0 sets the
                    // center fragment, and the container for tab 2 leaves it alone.
                    if (defaultTabIndex == tabIndex) {
                        navigator.setCenterFragment(fragment);
                    }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        tabIndex = arguments.getInt("cit-tab-index", -1);
        defaultTabIndex = arguments.getInt("default-selected-tab-index", 0);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        // While instantTransition is false a zero-duration EmptyAnimation is returned; otherwise
        // null leaves the animation to the fragment manager.
        if(!CITFragment.instantTransition) {
            anim = new EmptyAnimation();
            anim.setDuration(0);
        }
        return anim;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once per instance and returned again later, so the child fragments keep the same
        // container view.
        if(this.container == null) {
            this.container = new FrameLayout(getActivity());// Create a new FrameLayout
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.container.setLayoutParams(params);
            this.container.setBackgroundColor(Color.WHITE);
            // Must match the id used by the replace calls in onViewCreated and onResume.
            this.container.setId(R.id.cit_tab_container);
        }

        return this.container;
    }

    @Override
    public final void onResume() {
        super.onResume();
        final CITActivity activity = (CITActivity)getActivity();

        if(tabs == null || tabs.isEmpty() || activity == null) return;

        // From here on, onCreateAnimation returns the zero-duration animation.
        CITFragment.instantTransition = false;

        // The pop marker is removed only once currentTab is set, so a request made before any tab
        // is installed stays pending until a later resume.
        if(tabs.containsKey("popToRootViewController")) {
            if(currentTab != null) {
                tabs.remove("popToRootViewController");
                if(getChildFragmentManager().getBackStackEntryCount() > 0){
                    // Navigates back only when this tab has entries on its child back stack.
                    activity.navigateTo(null);
                }
                TabEntry container = currentTab;
                FragmentManager fm =  getChildFragmentManager();
                container.getClass();
                navigator.getActivity().getClass();
            }
        }else if(tabs.containsKey("changeRootViewController")){
            // The marker's value is the entry that becomes the new root; it is removed before use,
            // so even a null value is consumed once.
            TabEntry entry = tabs.get( "changeRootViewController");
            tabs.remove("changeRootViewController");
            if(entry != null) {
                if(getChildFragmentManager().getBackStackEntryCount() > 0){
                    // Pops every child back stack entry, including the first, so the new root
                    // starts on an empty stack.
                    getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                // entry.fragment must be a CITFragment or null for this cast; null gets a new
                // CITFragment.
                Fragment fragment = (CITFragment) entry.fragment;
                if (fragment == null) {
                    fragment = new CITFragment();
                }
                // Existing arguments are kept and only these two keys are overwritten; a fragment
                // without arguments gets a new Bundle.
                Bundle arguments = fragment.getArguments();
                if(arguments == null){
                    arguments = new Bundle();
                }
                arguments.putString("layout_name",null);
                arguments.putString("cit-screen-type", "cit-tab-content");

                fragment.setArguments(arguments);
                // Storing the fragment in the entry means a later change to the same entry reuses
                // this instance.
                entry.fragment = fragment;
                FragmentManager fm =  getChildFragmentManager();

                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.cit_tab_container,fragment, null);
                // Unlike the immediate pop above, commit is asynchronous, so the new root appears
                // once pending transactions run.
                fragmentTransaction.commit();
                currentTab = entry;
                FragmentManager fm2 =  getChildFragmentManager();
                navigator.getActivity().getClass();

            }
        }
    }
}
