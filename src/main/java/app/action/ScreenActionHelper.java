/*
 * Extends the base navigation helper with screen actions: broadcasting social logout requests,
 * redirecting with a caller-supplied fragment, home flag and tag, copying one control's result
 * into receiver controls, and filling a list or grid header once. The inherited activity and
 * fragment, set by the constructor, are read by every method. redirectToScreen follows the base
 * redirect but also stops any refresh spinner and lets a slide panel adopt the content fragment's
 * screen type. setReceiverData and populateListView find controls through the fragment's
 * getControlByName lookup.
 */
package app.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.HBImageView;
import com.renmetra.lib.uicontrols.HbGridView;
import com.renmetra.lib.uicontrols.SelectableListControl;

import java.util.ArrayList;
import java.util.Locale;

import app.download.ResourceUtils;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import logging.Logger;
import media.MediaDetails;
import battery.BatteryReceiverHost;
import common.StringUtils;

public final class ScreenActionHelper extends ActionHelper {
    public static final int DEFAULT_FLAG = 0;

    public ScreenActionHelper(CITCoreActivity citActivity, CITCoreFragment citFragment) {
        super(citActivity, citFragment);
    }

    /**
     * Returns the fragment's image loader under the BatteryReceiverHost type; the fragment must be
     * non-null.
     */
    public final BatteryReceiverHost getConfig() {
        return fragment.getImageLoader();
    }

    /**
     * Maps a session key, compared ignoring case, to a logout broadcast action. The Twitter and
     * LinkedIn broadcasts also carry the current logging flag as log_enable, and an unknown key
     * sends nothing.
     */
    public final void clearSocialSession(String key) {
        Intent intent = new Intent();
        if ("clear_fb_session".equalsIgnoreCase(key)) {
            intent.setAction("com.teldavo.social.facebook.logout");
            activity.sendBroadcast(intent);
        } else if ("clear_twitter_session".equalsIgnoreCase(key)) {
            intent.setAction("com.teldavo.social.twitter.logout");
            intent.putExtra("log_enable", Logger.enabled);
            activity.sendBroadcast(intent);
        } else if ("clear_linkedin_session".equalsIgnoreCase(key)) {
            intent.setAction("com.teldavo.social.linkedin.logout");
            intent.putExtra("log_enable", Logger.enabled);
            activity.sendBroadcast(intent);
        } else if ("clear_instagram_session".equalsIgnoreCase(key)) {
            intent.setAction("com.teldavo.social.instagram.logout");
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Unlike redirect, this accepts a ready fragment, a home flag and a tag and passes them to
     * showContentFragment. Any exception is logged and the navigation abandoned.
     */
    public final void redirectToScreen(Bundle screenIntent, CITCoreFragment gFragment,
                                       String screenName, String tag, boolean setAsHome, boolean
                                               flagAnimated) {
        try {
            CITCoreFragment gFragment_tmp = gFragment;
            // The refresh is ended before the blank-name check, so even a rejected redirect stops
            // the spinner.
            stopRefreshing();
            // Log Message specifying the Screen Name
            if (CITActivity.isBlank(screenName)) {
                Logger.log("onRedirect", "Screen Name is not specified");
                return;
            }
            CITCoreActivity activity_tmp = activity;
            // A null fragment means one is created from the screen name; the side-panel branch
            // relies on this by passing null.
            if (gFragment_tmp == null) {
                gFragment_tmp = activity_tmp.createFragment(screenName);
            }
            // One showContent(true) call returns to the content view whichever menu is open.
            if (activity_tmp.slidingMenu != null) {
                if (activity_tmp.slidingMenu.isMenuShowing()) {
                    activity_tmp.slidingMenu.showContent(true);
                } else if (activity_tmp.slidingMenu.isSecondaryMenuShowing()) {
                    activity_tmp.slidingMenu.showContent(true);
                }
            }
            dismissCustomDialogs();
            // Page name and type are null, not empty, when the helper has no fragment.
            // equalsIgnoreCase then returns false, so an ordinary target goes through
            // showContentFragment.
            String pageName_tmp = fragment != null ? fragment.getPageName() : null;
            String screenType_tmp = fragment != null ? fragment.screenType : null;
            flagAnimated = (fragment != null && fragment.isSplashScreen) ? false : flagAnimated;
            // For a slide panel with a content fragment, both page name and screen type come from
            // that content fragment. A panel over tab content therefore routes the target through
            // prepareScreen.
            if (("left-slide-content".equalsIgnoreCase(screenType_tmp) || "right-slide-content"
                    .equalsIgnoreCase
                            (screenType_tmp)) && activity_tmp.getContentFragment() != null) {
                pageName_tmp = activity_tmp.getContentFragment().getPageName();
                screenType_tmp = activity_tmp.getContentFragment().screenType;
            }

            /*********************************************
             IMPORTANT: Navigation Handler Starts Here :)
             *********************************************/
            screenName.toLowerCase(Locale.US);
            if ("cit_tabBar".equalsIgnoreCase(screenName)) {
            } else if ("cit_side_panel".equalsIgnoreCase(screenName)) {
                activity_tmp.onSetup();
                // Returning when the initial screen is the side panel keeps the recursive call
                // below from looping forever. Otherwise the initial screen opens with a freshly
                // created fragment.
                if ("cit_side_panel".equalsIgnoreCase(activity_tmp.getBaseApplication().initialScreen))
                {
                    return;
                }
                redirectToScreen(screenIntent, null, activity_tmp.getBaseApplication().initialScreen, tag, setAsHome,
                        flagAnimated);//Redirecting to the Initial Screen
            } else if ("cit-tab-content".equalsIgnoreCase(screenType_tmp)) {
                activity_tmp.prepareScreen(screenName, gFragment_tmp, screenIntent);
            } else {
                activity_tmp.showContentFragment(screenName, gFragment_tmp, screenIntent,
                        pageName_tmp,
                        flagAnimated, setAsHome, tag);
            }
        } catch (Exception e) {
            Logger.log("ScreenActionHelper", e.getMessage());
        }
    }

    /* Setting the Resulting Data to the controls with specified data key */
    public final void setReceiverData(HbControl sourceControl, String receiverIds, Object
            receiverData) {
        // Copies receiverData into each control or view named in receiverIds. This needs a
        // fragment, a source control registered there with a blank dataSourceKey, and non-empty
        // receiverIds. A null sourceControl therefore sets nothing.
        try {
            if (fragment != null) {
                // Fetching the source Mobile Control
                HbControlConfig sourceMCData_tmp = null;
                if (sourceControl != null) {
                    sourceMCData_tmp = fragment.getControlByName(sourceControl
                            .getCommonHbControlDetails().resourceName);
                } // Continue only when the source control has no data source key
                if (sourceMCData_tmp != null && CITActivity.isBlank(sourceMCData_tmp.dataSourceKey) &&
                        !TextUtils.isEmpty(receiverIds)) {
                    // A lone id such as "title" becomes "title|||", so the split yields it as one
                    // receiver; empty pieces are skipped in the loop below.
                    if (!receiverIds.contains("|||")) // Adding the ||| delimiter for 'split
                        // operation
                    {
                        receiverIds += "|||";
                    }
                    // Splitting the receiverIds to multiple receivers
                    String[] receivers = StringUtils.split("|||", receiverIds);
                    if (receivers.length > 0) {
                        // Fetching the Data
                        Object extractedData = receiverData;
                        MediaDetails selMedia_tmp = null;
                        // A MediaDetails payload is unwrapped: its data field becomes the value
                        // written to receivers, and the media object is kept for list and image
                        // controls.
                        if (MediaDetails.class.isInstance(extractedData)) {
                            selMedia_tmp = (MediaDetails) extractedData;
                            extractedData = selMedia_tmp.data;
                        } // Iterating to Each receiver
                        for (String receiver : receivers) {
                            if (!TextUtils.isEmpty(receiver)) {
                                // Fetching the Mobile Config based on the Mobile Config key
                                HbControlConfig mControl_tmp = fragment.getControlByName(receiver);

                                if (mControl_tmp != null) { // Setting the data to the Receiver
                                    // A registered config whose value is not an HbControl receives
                                    // nothing.
                                    if (HbControl.class.isInstance(mControl_tmp.value)) {
                                        HbControl targetControl_tmp = (HbControl) mControl_tmp.value;
                                        // Control types 107, 113 and 126 take the selected media's value instead of the data
                                        if (selMedia_tmp != null && selMedia_tmp.selected &&
                                                (107 == mControl_tmp
                                                        .controlType ||
                                                        113 ==
                                                                mControl_tmp.controlType ||
                                                        126 ==
                                                                mControl_tmp.controlType)) {
                                            // With selected media and control type 107, 113 or
                                            // 126, only a SelectableListControl value is updated,
                                            // by passing the media's value to handleControlData.
                                            // Other controls of those types are left unchanged.
                                            if (SelectableListControl.class.isInstance
                                                    (mControl_tmp.value)) {
                                                SelectableListControl selectableControl = (SelectableListControl)
                                                        mControl_tmp.value;
                                                targetControl_tmp.handleControlData
                                                        (selMedia_tmp.value, "", false, "");
                                            }
                                        } else {
                                            // String.valueOf turns a null payload into the text
                                            // "null", and that is what the control receives.
                                            targetControl_tmp.setData(String.valueOf(extractedData));
                                            // For control type 103 backed by an HBImageView, the
                                            // text data is followed by the first media file's
                                            // absolute path and the media details. This needs
                                            // media with a non-empty file list.
                                            if (targetControl_tmp.getCommonHbControlDetails
                                                    ().controlType == 103
                                                    && HBImageView.class.isInstance(targetControl_tmp
                                                    .getControlObject()) && selMedia_tmp != null &&
                                                    selMedia_tmp.files != null && !selMedia_tmp.files
                                                    .isEmpty()) {
                                                HBImageView hbimageView = (HBImageView)
                                                        targetControl_tmp.getControlObject();
                                                hbimageView.setData(selMedia_tmp.files.get(0)
                                                        .getAbsolutePath());
                                                hbimageView.setSelectedMediaDetails(selMedia_tmp);
                                            }
                                        }
                                    }
                                } else // Not a registered control: look up a view by resource name
                                {
                                    // Receivers with no registered config are treated as view
                                    // resource names. Id 0 means no such resource, and only a
                                    // TextView found under the fragment's root view gets the text.
                                    int viewId = ResourceUtils.getViewId(this.activity, receiver);
                                    if (viewId != 0) {
                                        View mControlView_tmp = fragment.rootView.findViewById
                                                (viewId);
                                        if (TextView.class.isInstance(mControlView_tmp)) {
                                            ((TextView) mControlView_tmp).setText(String.valueOf
                                                    (extractedData));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("ScreenActionHelper" + "#setReceiverIdData", e.getMessage());
        }
    }

    /**
     * Fills the header of the list or grid that mcData names through its dataSourceKey, at most
     * once per view, since initialLoad is set after the first fill and blocks later ones. Returns
     * true only when the header was set by this call.
     */
    public final boolean populateListView(HbControlConfig mcData, ArrayList listViewData) {
        if (mcData != null) {
            if (!CITActivity.isBlank(mcData.dataSourceKey)) {
                // The config found under the data source key is dereferenced without a null check,
                // so the key must name a registered control.
                HbControlConfig controlConfig = fragment.getControlByName(mcData.dataSourceKey);
                Object mList_tmp;
                if ((mList_tmp = controlConfig.value) != null && mList_tmp instanceof
                        CITListView) {
                    CITListView aTableView_tmp = (CITListView) mList_tmp;
                    String headerViewName_tmp = aTableView_tmp.getHeaderViewName();
                    if (!CITActivity.isBlank(headerViewName_tmp) && !aTableView_tmp
                            .initialLoad) {
                        // A list matches when its header view name equals layoutName, an
                        // underscore and the lower-cased keyName, ignoring case. For layoutName
                        // "home" and keyName "Banner" the header must be "home_banner".
                        if (headerViewName_tmp.equalsIgnoreCase(fragment.layoutName + "_" +
                                mcData.keyName.toLowerCase())) {
                            //Initialize table view with this data
                            aTableView_tmp.setHeaderData(listViewData);
                            // Notifying the adapter makes the list redraw with the new header
                            // data.
                            aTableView_tmp.getListAdapter().notifyDataSetChanged();
                            aTableView_tmp.initialLoad = true;
                            return true;
                        }
                    }
                } else if ((mList_tmp = controlConfig.value) != null && mList_tmp instanceof
                        HbGridView) {
                    HbGridView aTableView_tmp = (HbGridView) mList_tmp;
                    String headerViewName_tmp = aTableView_tmp.getHeaderViewName();
                    // A grid instead matches its header view name directly against keyNameToData.
                    if (!CITActivity.isBlank(headerViewName_tmp) && headerViewName_tmp
                            .equalsIgnoreCase(mcData.keyNameToData) && !aTableView_tmp
                            .initialLoad) {
                        //Initialize table view with this data
                        aTableView_tmp.setHeaderData(listViewData);
                        aTableView_tmp.getListAdapter().notifyDataSetChanged();
                        aTableView_tmp.initialLoad = true;
                        return true;
                    }
                }
            }
        }
        // Reached when mcData is null or has no data source key, the view is neither a list nor a
        // grid, the names differ, or the header was already loaded.
        return false;
    }
}
