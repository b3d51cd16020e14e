/*
 * Wraps another DialogCallback. onOpenSettings opens this app's details page in the system
 * settings, using the requester's activity, and then forwards the call; onConfirm only forwards.
 * The delegate may be null.
 */
package ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class SettingsDialogCallback implements DialogCallback {

    public final DialogCallback delegate;

    public final PermissionRequester requester;

    public SettingsDialogCallback(
            PermissionRequester requester, DialogCallback delegate) {
        this.requester = requester;
        this.delegate = delegate;
    }

    @Override public void onConfirm(AlertDialog mAlertDialog) {
        if (this.delegate != null) {
            Activity activityRef = requester.activity;
            delegate.onConfirm(mAlertDialog);
        }

    }

    @Override public void onOpenSettings(AlertDialog mAlertDialog) {
        Activity activityRef = requester.activity;
        //intent to start App Details Settings screen
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A URI of the form package:<name>, built from the activity's package name, selects which
        // app's settings page opens.
        intent.setData(Uri.fromParts("package", activityRef.getPackageName(), null));
        // Started for a result with request code 39.
        activityRef.startActivityForResult(intent, 39);

        if (this.delegate != null) {
            delegate.onOpenSettings(mAlertDialog);
        }
    }
}
