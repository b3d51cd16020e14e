/*
 * Routes an input-dialog result to a fragment's handlePushNotification. It passes the request code
 * and id from the result along with the control name, activity name, response flag, intent and
 * response key stored at construction. The message, refId and ctrlType arguments are not passed
 * on.
 */
package app.ui.handlers;

import android.content.Intent;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import app.inputdialog.InputResultCallback;

/**
 * Relays an input result together with the stored request context to the activity's current
 * fragment, or to the fragment itself when it has no activity.
 */
public final class ActivityResultForwarder implements InputResultCallback {
    public final CITCoreFragment fragment;
    public final String ctrlname;
    public final String activityName;
    public final boolean useResponseObject;
    public final Intent actionIntent;
    public final String responseKey;

    public ActivityResultForwarder(CITCoreFragment fragment, String ctrlname, String activityName, boolean useResponseObject, Intent actionIntent, String responseKey) {
        this.fragment = fragment;
        this.ctrlname = ctrlname;
        this.activityName = activityName;
        this.useResponseObject = useResponseObject;
        this.actionIntent = actionIntent;
        this.responseKey = responseKey;
    }

    @Override
    public void onResult(String message, String id, int requestcode, String refId, String ctrlType) {
        CITCoreFragment citFragment = fragment;
        CITCoreActivity activity = citFragment.coreActivity;
        // With an activity attached, the activity's current fragment gets the call, which may not
        // be the stored fragment, and the result is dropped when there is no current fragment;
        // only a detached fragment handles it itself.
        if (activity != null) {
            if (activity.getCurrentFragment() != null) {
                activity.getCurrentFragment().handlePushNotification(requestcode, id, ctrlname, activityName, useResponseObject, actionIntent, responseKey);
            }
        } else {
            citFragment.handlePushNotification(requestcode, id, ctrlname, activityName, useResponseObject, actionIntent, responseKey);
        }
    }
}
