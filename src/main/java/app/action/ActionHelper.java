/*
 * Carries the activity, fragment, application, an optional refresh layout and a map of named
 * dialog groups that screen actions need, and routes navigation requests to another screen by
 * name. In redirect, a blank name is logged and dropped. The side-panel name sets up the activity
 * and then recurses to the application's initial screen. Any other name gets a newly created
 * fragment, shown either as tab content or as a content fragment. Before navigating, redirect
 * closes an open sliding menu and walks the dialog map.
 */
package app.action;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.screennavigation.CITGeneratorFragment;
import com.renmetra.lib.baseapp.BaseApplication;

import java.util.Iterator;
import java.util.LinkedHashMap;

import dialog.CustomDialogGroup;
import logging.Logger;

public class ActionHelper {

    public CITCoreActivity activity;
    public BaseApplication app;
    /**
     * Dialog groups keyed by name, kept in insertion order; dismissCustomDialogs walks them in
     * that order.
     */
    public final LinkedHashMap<String, CustomDialogGroup> customDialogs = new LinkedHashMap<>();
    public CITCoreFragment fragment;
    /**
     * Set by callers while a pull-to-refresh is running; stopRefreshing ends it and drops the
     * reference.
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * activity and fragment are assigned before getBaseApplication is called. If that call throws,
     * for example on a null activity, they stay set while app stays null and the error is only
     * logged.
     */
    public ActionHelper(CITCoreActivity screenActivity, CITCoreFragment screenFragment) {
        try {
            activity = screenActivity;
            fragment = screenFragment;
            app = activity.getBaseApplication();
        } catch (Exception e) {
            Logger.log("ActionHelper ActionHelper_C", e.getMessage());
        }
    }

    public final void dismissCustomDialogs() {
        if (customDialogs != null && !customDialogs.isEmpty()) {
            try {
                Iterator<String> iter = customDialogs.keySet().iterator();
                while (iter.hasNext()) {
                    String sKey = iter.next();
                    CustomDialogGroup mcd_tmp = customDialogs.get(sKey);
                }
            } catch (Exception e) {
                Logger.log("ActionHelper#dismissCustomDialogOnRedirect", e.getMessage());
            }
        }
    }

    /**
     * Clearing the field after stopping the spinner makes a second call a no-op until a new layout
     * is assigned.
     */
    public final void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout = null;
        }
    }

    public final void redirect(String screenName, Bundle screenIntent, LinkedHashMap<String, Object> paramData, boolean flagAnimated) {
        BaseApplication app_tmp = app;
        CITCoreActivity activity_tmp = activity;
        try {
            if (CITActivity.isBlank(screenName)) {
                Logger.log("onRedirect", "Screen Name is not specified");
                return;
            }
            // Both the primary and the secondary menu are checked, and showContent(true) returns
            // to the content view in either case.
            if (activity_tmp.slidingMenu != null) {
                if (activity_tmp.slidingMenu.isMenuShowing()) {
                    activity_tmp.slidingMenu.showContent(true);
                }
                if (activity_tmp.slidingMenu.isSecondaryMenuShowing()) {
                    activity_tmp.slidingMenu.showContent(true);
                }
            }
            dismissCustomDialogs();
            // Navigating away from a splash fragment is never animated, whatever the caller asked
            // for.
            flagAnimated = (fragment != null && fragment.isSplashScreen) ? false : flagAnimated;
            String pageName = (fragment != null) ? fragment.getPageName() : "";
            String screenType = (fragment != null) ? fragment.screenType : "";
            // When this helper belongs to a left or right slide panel, the page name is taken from
            // the activity's current fragment instead. It falls back to the panel's own name when
            // there is no current fragment.
            if ("left-slide-content".equalsIgnoreCase(screenType) ||
                    "right-slide-content".equalsIgnoreCase(screenType)) {
                pageName = (activity_tmp.getCurrentFragment() != null) ?
                        activity_tmp.getCurrentFragment().getPageName() : pageName;
            }
            // The tab bar name leads to no navigation here.
            if ("cit_tabBar".equalsIgnoreCase(screenName)) {
            } else if ("cit_side_panel".equalsIgnoreCase(screenName)) {
                activity_tmp.onSetup();
                // Stopping when the initial screen is itself the side panel keeps the recursive
                // redirect below from calling itself forever.
                if ("cit_side_panel".equalsIgnoreCase(app_tmp.initialScreen))
                {
                    return;
                }
                redirect(app_tmp.initialScreen, screenIntent, paramData, flagAnimated);//Redirecting to the Initial Screen
            } else {
                CITGeneratorFragment gFragment_tmp = activity_tmp.createFragment(screenName);
                // The caller's parameter map is attached to the new fragment before it is shown.
                gFragment_tmp.params = paramData;
                // The choice between tab preparation and content display follows the screen type
                // of the calling fragment, not of the target. A content fragment is shown with
                // setAsHome false and an empty tag.
                if ("cit-tab-content".equalsIgnoreCase(screenType)) {
                    activity_tmp.prepareScreen(screenName, gFragment_tmp, screenIntent);
                } else {
                    this.activity.showContentFragment(screenName, gFragment_tmp, screenIntent, pageName, flagAnimated, false, "");
                }
            }
        } catch (Exception e) {
            Logger.log("ActionHelper", e.getMessage());
        }
    }
}
