/*
 * Screen fragment for a CITActivity host. It inflates the layout named in its arguments and
 * registers itself with the host as the left, right or center fragment according to its screen
 * type. It also keeps the host's pageVisibility entry for its page name: true from onCreate, and
 * false after onPause, onStop or onDestroyView. isVisibleAllowed reads that entry back, and
 * onCreateAnimation checks the shared instantTransition flag that CITActivity sets on each
 * navigation. The host must be a CITActivity and the arguments must be set before onCreate,
 * because both are used without checks.
 */
package com.teldavo.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.torvalin.mehndidesign.R;

import screens.EmptyAnimation;
import screens.SidePanelConfig;
import screens.TabContent;

/**
 * getTabName returns the screen type, so a fragment created with cit-screen-type cit-tab-content
 * is what CITActivity treats as tab content.
 */
public class CITFragment extends Fragment implements TabContent {
    
    /**
     * This flag is shared by all fragments. True gives the real transition animations; false makes
     * onCreateAnimation return zero-length ones.
     */
    public static boolean instantTransition = true;
    /**
     * One listener per fragment, reused for every loaded animation.
     */
    public final AnimationCallback animationListener;
    public CITActivity parentActivity;
    public String screenType;
    /**
     * While this is true, which is the default, isVisibleAllowed ignores the stored visibility
     * entry.
     */
    public boolean retainVisibility;
    public View rootView;
    public Bundle arguments;
    public String layoutName;
    /**
     * This is 0 when layoutName is blank or names no layout in the package, since getIdentifier
     * returns 0 for a missing resource.
     */
    public int layoutResId;
    public Animation currentAnimation;
    public SidePanelConfig screenListener;
    public SidePanelConfig secondaryListener;
    
    public CITFragment() {
        this.rootView = null;
        this.retainVisibility = true;
        this.animationListener = new AnimationCallback();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        this.getPageName();
        // The entry is set true only in onCreate, not in onResume, so a page that is paused and
        // then resumed stays recorded as hidden.
        if (this.parentActivity != null) {
            this.parentActivity.setVisibility(this.getPageName(), false);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.getPageName();
    }
    
    /**
     * Nothing is written to outState, not even by the superclass.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // The page is marked hidden here, just as in onPause.
        if (this.parentActivity != null) {
            this.parentActivity.setVisibility(this.getPageName(), false);
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The fragment registers again here, so the host's slot points at it after its view is
        // built, even if another fragment took the slot after onCreate ran.
        this.parentActivity = (CITActivity)this.getActivity();
        if ("left-slide-content".equalsIgnoreCase(this.screenType)) {
            ((CITActivity)this.getActivity()).setLeftFragment((Fragment)this);
        }
        else if ("right-slide-content".equalsIgnoreCase(this.screenType)) {
            ((CITActivity)this.getActivity()).setRightFragment((Fragment)this);
        }
        else {
            ((CITActivity)this.getActivity()).setCenterFragment((Fragment)this);
        }
    }
    
    /**
     * The layout name doubles as the page name: it keys pageVisibility and is the tag the slide
     * containers give their inner fragment.
     */
    public String getPageName() {
        return this.layoutName;
    }
    
    public SidePanelConfig getScreenListener() {
        return this.screenListener;
    }
    
    public void setScreenListener(SidePanelConfig screenListener) {
        this.screenListener = screenListener;
    }
    
    public SidePanelConfig getSecondaryListener() {
        return this.secondaryListener;
    }
    
    public void setSecondaryListener(SidePanelConfig secondaryListener) {
        this.secondaryListener = secondaryListener;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getPageName();
        // Registration runs here as well as in onCreate and onViewCreated. Each call overwrites
        // the host's slot, so the last fragment to reach any of these callbacks owns it.
        this.parentActivity = (CITActivity)this.getActivity();
        if ("left-slide-content".equalsIgnoreCase(this.screenType)) {
            ((CITActivity)this.getActivity()).setLeftFragment((Fragment)this);
        }
        else if ("right-slide-content".equalsIgnoreCase(this.screenType)) {
            ((CITActivity)this.getActivity()).setRightFragment((Fragment)this);
        }
        else {
            ((CITActivity)this.getActivity()).setCenterFragment((Fragment)this);
        }
    }
    
    public final boolean isVisibleAllowed() {
        // With no screen type, the fragment is reported hidden whenever a CITFragment with a
        // different page name occupies the activity's content frame. parentActivity is used here
        // without a null check.
        if (CITActivity.isBlank((CharSequence)this.screenType)) {
            final Fragment current = this.parentActivity.getSupportFragmentManager().findFragmentById(R.id.cit_activity_framecontent);
            if (CITFragment.class.isInstance(current) && !this.getPageName().equalsIgnoreCase(((CITFragment)current).getPageName())) {
                return false;
            }
        }
        // Example: with retainVisibility false, a page named home that was paused has home=false
        // in the map, so false is returned. A page never recorded falls through to true.
        if (!this.retainVisibility && this.parentActivity != null && this.parentActivity.pageVisibility != null && this.parentActivity.pageVisibility.containsKey(this.getPageName())) {
            return (Boolean)this.parentActivity.pageVisibility.get(this.getPageName());
        }
        return true;
    }
    
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.arguments = this.getArguments();
        // Missing keys default to an empty string, so a fragment without cit-screen-type registers
        // as the center fragment.
        this.layoutName = this.arguments.getString("layout_name", "");
        this.screenType = this.arguments.getString("cit-screen-type", "");
        this.layoutResId = (CITActivity.isBlank((CharSequence)this.layoutName) ? 0 : this.getActivity().getResources().getIdentifier(this.layoutName, "layout", this.getActivity().getPackageName()));
        this.parentActivity = (CITActivity)this.getActivity();
        if ("left-slide-content".equalsIgnoreCase(this.screenType)) {
            this.parentActivity.setLeftFragment((Fragment)this);
        }
        else if ("right-slide-content".equalsIgnoreCase(this.screenType)) {
            this.parentActivity.setRightFragment((Fragment)this);
        }
        else {
            this.parentActivity.setCenterFragment((Fragment)this);
        }
        // From here the page counts as visible until onPause, onStop or onDestroyView clear it.
        this.parentActivity.setVisibility(this.getPageName(), true);
        this.getPageName();
    }
    
    @Override
    public final Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
        // While instantTransition is off, zero-length animations replace the real ones.
        if (enter && !CITFragment.instantTransition) {
            (this.currentAnimation = (Animation)new EmptyAnimation()).setDuration(0L);
        }
        else if (!CITFragment.instantTransition) {
            (this.currentAnimation = (Animation)new EmptyAnimation()).setDuration(0L);
        }
        else {
            // With instantTransition on, a nextAnim of 0 gives no animation. A loaded animation
            // calls onTransitionEnd when it finishes; zero-length ones get no listener.
            this.currentAnimation = null;
            if (nextAnim != 0) {
                (this.currentAnimation = AnimationUtils.loadAnimation(this.getActivity(), nextAnim)).setAnimationListener((Animation.AnimationListener)this.animationListener);
            }
        }
        return this.currentAnimation;
    }
    
    /**
     * Called through AnimationCallback when a loaded transition animation ends; subclasses can
     * override it to act after the transition.
     */
    public void onTransitionEnd() {
        this.getPageName();
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A view kept from an earlier call, or set through setRootView, is returned again rather
        // than inflated anew.
        if (this.rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            this.rootView = inflater.inflate(this.layoutResId, container, false);
        }
        return this.rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.parentActivity != null) {
            this.parentActivity.setVisibility(this.getPageName(), false);
        }
    }
    
    @Override
    public final String getTabName() {
        return this.screenType;
    }
    
    /**
     * Forwards only the end of an animation; start and repeat are ignored.
     */
    private class AnimationCallback implements Animation.AnimationListener
    {
        @Override
        public void onAnimationEnd(final Animation animation) {
            CITFragment.this.onTransitionEnd();
        }
        
        @Override
        public void onAnimationRepeat(final Animation animation) {
        }
        
        @Override
        public void onAnimationStart(final Animation animation) {
        }
    }
}
