/*
 * Swaps screens into a center frame or into left and right sliding panels, and drops focus from
 * text inputs when the user taps outside them. showContentFragment and showSlideFragment both copy
 * the params map from the screen being replaced into the new fragment, pass the layout name
 * through resolveLayoutName, store it in the fragment's arguments, and run a replace transaction
 * tagged with that name. resolveLayoutName depends on isTablet, which onCreate sets, so navigation
 * is expected only after onCreate. dispatchTouchEvent keeps downX, downY and tapCandidate across
 * one gesture's events and passes each event on afterwards.
 */
package com.teldavo.screennavigation;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import utils.MapUtils;
import app.config.ControlUtils;
import app.config.TabletDetector;
import com.teldavo.navigation.CITActivity;
import com.teldavo.navigation.CITFragment;
import com.torvalin.mehndidesign.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import listeners.FocusListener;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class CITPreviewITActivity extends CITActivity {

    /**
     * Set once in onCreate. When true, resolveLayoutName appends "_tablet" to most layout names.
     */
    public boolean isTablet;

    /**
     * Position of the last ACTION_DOWN. Later MOVE events are measured against it to decide
     * whether the gesture is still a tap.
     */
    public float downX = 0.0f;
    public float downY = 0.0f;
    /**
     * True from ACTION_DOWN until a move drifts more than 10 pixels on either axis. ACTION_UP
     * checks it before touching focus.
     */
    public boolean tapCandidate;

    /**
     * Returns the AssetManager backing this Activity's resources.
     * 
     * @return Returns the AssetManager of the Activity's resources.
     */
    public AssetManager getAssetManager() {
        return super.getAssets();
    }

    public Context asContext() {
        return this;
    }

    public LayoutInflater getInflater() {
        return super.getLayoutInflater();
    }

    /**
     * On a tablet, "home" becomes "home_tablet", while "home_tablet" and the three special names
     * (matched case-insensitively) stay unchanged. On a phone the name is always returned as
     * given. When isTablet is true, layoutName must not be null, because endsWith is called on it.
     */
    public final String resolveLayoutName(String layoutName) {
        if (isTablet &&
                !"#cit_app_exit#".equalsIgnoreCase(layoutName) &&
                !"imageview_detailview".equalsIgnoreCase(layoutName) &&
                !"cit_ext_browser_screen".equalsIgnoreCase(layoutName) &&
                !layoutName.endsWith("_tablet")) {
            return layoutName + "_tablet";
        }
        return layoutName;
    }

    public Resources getAppResources() {
        return this.asContext().getResources();
    }

    /**
     * Returns the CITCoreFragment currently visible on top.
     * Checks slides first (right slide over left slide over center).
     */
    public final CITCoreFragment getActiveCoreFragment() {
        // The casts throw ClassCastException if the visible slide or center fragment is not a
        // CITCoreFragment.
        if (slidingMenu != null && slidingMenu.isSecondaryMenuShowing() && rightFragment != null) {
            return (CITCoreFragment) rightFragment;
        }
        if (slidingMenu != null && slidingMenu.isMenuShowing() && leftFragment != null) {
            return (CITCoreFragment) leftFragment;
        }
        return (CITCoreFragment) getCenterFragment();
    }

    /**
     * Perform the screen navigation.
     */
    public final void showContentFragment(String layoutName, CITFragment c, Bundle b, String filterName, boolean addToBackstack, boolean medium, final String animationType) {
        // A null fragment means a plain CITCoreFragment screen driven only by its layout name.
        if (c == null) {
            c = new CITCoreFragment();
        }
        // The parameters are copied from the screen being replaced, so this must run before the
        // transaction commits.
        Fragment current = getCenterFragment();
        if (current != null && c instanceof CITCoreFragment && current instanceof CITCoreFragment) {
            ((CITCoreFragment) c).params = new LinkedHashMap<>(((CITCoreFragment) current).params);
        }

        // The resolved name is used both in the arguments bundle and as the transaction tag.
        layoutName = resolveLayoutName(layoutName);

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.getBackStackEntryCount();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // An explicit bundle wins. Otherwise the fragment's existing arguments are reused, and
            // otherwise a new bundle is created.
            if (b == null && c.getArguments() != null) {
                b = c.getArguments();
            } else if (b == null) {
                b = new Bundle();
            }

            // The outgoing screen learns whether it will stay on the back stack (true) or be
            // discarded (false).
            Fragment centerFragment = getCenterFragment();
            if (centerFragment != null && CITFragment.class.isInstance(centerFragment)) {
                CITFragment centerFragmentCIT = (CITFragment) centerFragment;
                centerFragmentCIT.retainVisibility = addToBackstack;
            }

            b.putString("layout_name", layoutName);
            b.putString("cit-normal-content", layoutName);
            c.setArguments(b);

            // Animation runs only when medium is true, the filter is not a tab bar, this is not
            // tab content, and MapUtils returns an array. The four entries go to
            // setCustomAnimations as enter, exit, popEnter and popExit.
            boolean runAnimation = medium;
            if ("bottom_tabbar".equalsIgnoreCase(filterName) || "top_tabbar".equalsIgnoreCase(filterName) || isTabContent()) {
                runAnimation = false;
            }
            if (isTabContent()) {

            } else {
                if (runAnimation) {
                    int[] anims = MapUtils.getAnimations(animationType);
                    if (anims != null) {
                        ft.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]);
                        // This static flag is raised only when custom animations were actually
                        // applied.
                        CITFragment.instantTransition = true;
                    }
                }
            }

            // A screen that is not kept on the back stack loses its pageVisibility entry under
            // filterName. A null or empty filterName leaves the map untouched.
            if (!addToBackstack) {
                ConcurrentHashMap<String, Integer> pageVisibility = this.pageVisibility;
                if (pageVisibility != null && !TextUtils.isEmpty(filterName)) pageVisibility.remove(filterName);
            }

            // The tag lets the screen be found later by findFragmentByTag using the resolved
            // layout name.
            ft.replace(R.id.cit_activity_framecontent, c, layoutName);
            if (addToBackstack) {
                // filterName names the back stack entry. A null name is allowed.
                ft.addToBackStack(filterName);
            }
            ft.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * contentType 0 targets the left panel, and any other value targets the right one. The cast of
     * this to CITCoreActivity requires the activity to be one. If no panel host fragment is found
     * by tag, only the params copy happens.
     */
    public final void showSlideFragment(int contentType, String layoutName, CITFragment c, Bundle b) {
        Fragment current = ((CITCoreActivity) this).getCurrentFragment();
        if (current != null && current instanceof CITCoreFragment) {
            ((CITCoreFragment) c).params = new LinkedHashMap<>(((CITCoreFragment) current).params);
        }

        layoutName = resolveLayoutName(layoutName);

        final String CIT_SLIDE_TAG = contentType == 0 ? "cit_slide_left_container" : "cit_slide_right_container";
        final CITFragment currentSlide = (CITFragment) getSupportFragmentManager().findFragmentByTag(CIT_SLIDE_TAG);
        if (currentSlide != null) {
            FragmentManager fragmentManager = currentSlide.getChildFragmentManager();
            // The new slide inherits the listener matching its side from the panel host:
            // screenListener for left, secondaryListener for right.
            if (contentType == 0)
                c.screenListener = currentSlide.getScreenListener();
            else
                c.secondaryListener = currentSlide.getSecondaryListener();
            if (b == null && c.getArguments() != null) {
                b = c.getArguments();
            } else if (b == null) {
                b = new Bundle();
            }

            String contentTypeValue = contentType == 0 ? "left-slide-content" : "right-slide-content";

            b.putString("cit-screen-type", contentTypeValue);
            b.putString("layout_name", layoutName);
            c.setArguments(b);

            FragmentTransaction ft = fragmentManager.beginTransaction();

            if (contentType == 0)
                ft.replace(R.id.cit_left_slide_container, c, layoutName);
            else
                ft.replace(R.id.cit_right_slide_container, c, layoutName);

            int entryCount = fragmentManager.getBackStackEntryCount();
            String filterTag = null;
            // filterTag stays null when the back stack is empty (entryCount 0). Otherwise it comes
            // from the tag of the fragment named by the top entry.
            if (entryCount - 1 >= 0) {
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(entryCount - 1);
                if (entry != null) {
                    CITFragment fragment = (CITFragment) fragmentManager.findFragmentByTag(entry.getName());
                    if (fragment != null) {
                        filterTag = fragment.getTag();
                    }
                }
            }
            // The top entry is popped synchronously before the new one is pushed, so the panel's
            // back stack depth never grows past one. If it is empty, the pop does nothing and the
            // depth becomes 1. If the depth is 1, the old entry is replaced and the depth stays 1.
            fragmentManager.popBackStackImmediate();
            ft.addToBackStack(filterTag);
            ft.commit();
        }
    }

    /**
     * Only copies the center fragment's parameters into the given fragment. No
     * transaction is run.
     */
    public final void prepareScreen(String layoutName, final Fragment _f, Bundle editConfig) {
        Fragment f = _f;
        if (f == null) {
            f = new CITCoreFragment();
        }

        Fragment current = getCenterFragment();
        if (current != null && f instanceof CITCoreFragment && current instanceof CITCoreFragment) {
            ((CITCoreFragment) f).params = new LinkedHashMap<>(((CITCoreFragment) current).params);
        }

        layoutName = resolveLayoutName(layoutName);
    }


    @Override
    public final boolean dispatchTouchEvent(MotionEvent param) {
        int action = param.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = param.getX();
                downY = param.getY();
                tapCandidate = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (tapCandidate) {
                    // With a down at (100,100), a move to (105,112) gives dy 12, which is more
                    // than 10, so the gesture is no longer a tap.
                    if (Math.abs(downX - param.getX()) > 10 || Math.abs(downY - param.getY()) > 10) {
                        tapCandidate = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // On a tap release, a focused EditText or FocusListener view loses focus if the
                // tap landed outside its visible rectangle. The rectangle is compared with raw
                // event coordinates.
                if (tapCandidate) {
                    View currentFocus = this.getCurrentFocus();

                    if (currentFocus != null && (currentFocus instanceof EditText || currentFocus instanceof FocusListener)) {
                        Rect outRect = new Rect();
                        currentFocus.getGlobalVisibleRect(outRect);
                        if (!outRect.contains((int) param.getRawX(), (int) param.getRawY())) {
                            // FocusListener views receive the tap position and false and handle
                            // the change themselves. A plain EditText is unfocused and the
                            // keyboard is hidden.
                            if (currentFocus instanceof FocusListener) {
                                ((FocusListener) currentFocus).setFocusState((int) param.getRawX(), (int) param.getRawY(), false);
                            } else {
                                currentFocus.clearFocus();
                                ControlUtils.hideKeyboard(this,
                                        currentFocus);
                            }
                        }
                    }
                }
                break;
        }

        // Every event still reaches the normal dispatch, so the focus handling never consumes
        // touches.
        return super.dispatchTouchEvent(param);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablet layouts need both the global ControlUtils switch and TabletDetector to agree.
        isTablet = ControlUtils.tabletLayoutEnabled && TabletDetector.isTablet(this);
    }
}
