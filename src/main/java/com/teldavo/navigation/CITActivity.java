package com.teldavo.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torvalin.mehndidesign.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import navigator.ContainerNavigator;
import navigator.TabEntry;

import screens.MenuEntry;
import screens.TabContent;

/**
 * This is the host activity. Fragments register with it as left, right or center content and
 * report their page visibility into pageVisibility.
 */
public class CITActivity extends AppCompatActivity implements ContainerNavigator {
    
    public static final int NO_FLAGS;
    public final String logTag;
    public final ConcurrentHashMap pageVisibility;
    public Fragment centerFragment;
    public FragmentManager fragmentManager;
    public Fragment leftFragment;
    public Fragment rightFragment;
    public SlidingMenu slidingMenu;

    static {
        NO_FLAGS = 0;
    }
    
    public CITActivity() {
        this.logTag = "CITActivity";
        this.pageVisibility = new ConcurrentHashMap();
    }
    
    /**
     * Blank means null, whitespace only, or the text "null" in any case. The "null" check is not
     * trimmed, so "NULL" is blank but " null " is not.
     */
    public static boolean isBlank(final CharSequence target) {
        return target == null || TextUtils.isEmpty(target.toString().trim()) || "null".equalsIgnoreCase(target.toString());
    }
    
    public static Drawable loadDrawable(final Context context, final int res) {
        // Lollipop and later resolve theme attributes through the activity's theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(res, context.getTheme());
        }
        return context.getResources().getDrawable(res);
    }
    
    /**
     * The stored fragmentManager is kept only while the center fragment's tab name is
     * cit-tab-content; otherwise it is reset to getSupportFragmentManager(). In the tab case it can
     * be null if nothing ever set it.
     */
    public final FragmentManager getActiveTabManager() {
        String tabName = "";
        if (TabContent.class.isInstance(this.getCenterFragment())) {
            tabName = ((TabContent)this.getCenterFragment()).getTabName();
        }
        if (!"cit-tab-content".equalsIgnoreCase(tabName)) {
            this.fragmentManager = this.getSupportFragmentManager();
        }
        return this.fragmentManager;
    }
    
    public final boolean isTabContent() {
        return CITFragment.class.isInstance(this.getCenterFragment()) && "cit-tab-content".equalsIgnoreCase(((CITFragment) this.getCenterFragment()).screenType);
    }
    
    public final void navigateTo(final String pageName) {
        CITFragment.instantTransition = true;
        // The active manager is tried first. If it is null or its pop returns false, the call is
        // repeated on getSupportFragmentManager().
        boolean success = this.getActiveTabManager() != null && this.getActiveTabManager().popBackStackImmediate(pageName, 0);
        if (!success) {
            this.getSupportFragmentManager().popBackStackImmediate(pageName, 0);
        }
    }
    
    public final void goBack() {
        CITFragment.instantTransition = true;
        boolean isTab = "cit-tab-content".equalsIgnoreCase(TabContent.class.isInstance(this.getCenterFragment()) ? ((TabContent)this.getCenterFragment()).getTabName() : "");
        // isTab stays true only when the active manager exists, its back stack is not empty and
        // its pop returns true. The pop is evaluated last, so it runs only after the other checks pass.
        if (isTab && this.getActiveTabManager() != null && this.getActiveTabManager().getBackStackEntryCount() > 0 && this.getActiveTabManager().popBackStackImmediate()) {
            isTab = true;
        }
        else {
            isTab = false;
        }
        if (!isTab) {
            // With an empty back stack, the activity finishes instead of popping.
            if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                this.finish();
                return;
            }
            boolean isPop = false;
            if (this.getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                final FragmentManager.BackStackEntry backStackEntry = this.getSupportFragmentManager().getBackStackEntryAt(this.getSupportFragmentManager().getBackStackEntryCount() - 1);
                // Leaving a bottom or top tab bar turns instantTransition off, so
                // CITFragment.onCreateAnimation hands out zero-length animations for this pop.
                if ("bottom_tabbar".equalsIgnoreCase(backStackEntry.getName()) || "top_tabbar".equalsIgnoreCase(backStackEntry.getName())) {
                    isPop = true;
                }
            }
            if (isPop) {
                CITFragment.instantTransition = false;
            }
            // Pop the top entry of the activity's back stack.
            this.getSupportFragmentManager().popBackStack();
        }
    }
    
    @Override
    public final ArrayList<MenuEntry> getMenuItems() {
        return null;
    }
    
    /**
     * The tabs of the tab bar, in order; CITTabFragment shows one tab per entry.
     */
    public final ArrayList<TabEntry> tabs = new ArrayList<>();

    @Override
    public final ArrayList<TabEntry> getTabs() {
        return tabs;
    }
    
    public Fragment getCenterFragment() {
        return this.centerFragment;
    }
    
    @Override
    public final void setCenterFragment(final Fragment centerFragment) {
        this.centerFragment = centerFragment;
    }
    
    @Override
    public final CITActivity getActivity() {
        return this;
    }
    
    @Override
    public final void setRightFragment(final Fragment rightFragment) {
        this.rightFragment = rightFragment;
    }
    
    @Override
    public final void setLeftFragment(final Fragment leftFragment) {
        this.leftFragment = leftFragment;
    }
    
    @Override
    public void onBackPressed() {
        CITFragment.instantTransition = true;
        boolean consumed = false;
        if (this.slidingMenu != null) {
            // An open menu is only closed; the same press does not also go back a page.
            if (this.slidingMenu.isMenuShowing() || this.slidingMenu.isSecondaryMenuShowing()) {
                consumed = true;
            }
            if (this.slidingMenu.isMenuShowing()) {
                this.slidingMenu.showContent(true);
            }
            else if (this.slidingMenu.isSecondaryMenuShowing()) {
                this.slidingMenu.showContent(true);
            }
        }
        if (!consumed) {
            this.goBack();
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout contentFrame = new FrameLayout((Context)this);
        // The frame fills the parent in both directions on a white background.
        // CITFragment.isVisibleAllowed looks up the current page by this id.
        contentFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentFrame.setBackgroundColor(-1);
        contentFrame.setId(R.id.cit_activity_framecontent);
        this.setContentView((View)contentFrame);
    }
    
    public final void setVisibility(final String key, final boolean value) {
        // Null or empty keys are ignored; a ConcurrentHashMap would throw on a null key.
        if (this.pageVisibility != null && !TextUtils.isEmpty((CharSequence)key)) {
            this.pageVisibility.put(key, Boolean.valueOf(value));
        }
    }
}
