/*
 * Reacts to the camera permission result for barcode scanning. A grant starts the capture activity
 * for result code 204, passing the control id, the JSON request and context, both sources fixed to
 * "CURRENTPAGE" and the external cache directory for scan images. A refusal is logged; only when
 * some permissions are blocked and none are merely denied does it build a permission-denied dialog
 * on the requester's activity, with its buttons and key handling wired to one DialogHolder linked
 * to a settings callback.
 */
package app.ui.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.mehndidesign.R;

import ui.dialog.DialogHolder;
import ui.dialog.DialogKeyListener;
import ui.dialog.DialogNegativeListener;
import ui.dialog.DialogPositiveListener;
import ui.dialog.PermissionRequester;
import ui.dialog.SettingsDialogCallback;
import logging.Logger;
import ui.MiscHelper;

/**
 * Permission result for barcode scanning. Starts the capture activity when the permission is
 * granted; otherwise, when permissions are blocked and none merely denied, shows the
 * permission-denied dialog.
 */
public final class PermissionResultHandler implements PermissionRequester.PermissionResultCallback {
    public final CITCoreFragment fragment;
    public final String controlId;
    public final String mediatype;
    public final String jsonrequest;
    public final String imageSource;
    public final String citcontext;

    /**
     * mediatype and imageSource are not parameters; both are always "CURRENTPAGE".
     */
    public PermissionResultHandler(CITCoreFragment fragment, String controlId, String jsonrequest, String citcontext) {
        this.fragment = fragment;
        this.controlId = controlId;
        this.mediatype = "CURRENTPAGE";
        this.jsonrequest = jsonrequest;
        this.imageSource = "CURRENTPAGE";
        this.citcontext = citcontext;
    }

    @Override
    public void onResult(String permission, boolean allow, String[] authorizedPermissions, String[] deniedPermissions, String[] blockedPermissions) {
        if (allow) {
            CITCoreActivity activity = fragment.coreActivity;
            Intent captureIntent = new Intent();
            try {
                // The capture class is looked up by name; when it is missing, the plain Intent
                // created above is kept and only the action and package set below identify the
                // target.
                Class<?> captureActivity = Class.forName("com.teldavo.barcode.CaptureActivity");
                captureIntent = new Intent(activity, captureActivity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            captureIntent.setAction("com.teldavo.barcodescan");
            captureIntent.setPackage(fragment.coreActivity.getPackageName());
            captureIntent.putExtra("barcodeControlId", controlId);
            captureIntent.putExtra("BARCODE_IMAGE_ENABLED", true);
            captureIntent.putExtra("BarCodeTextSource", mediatype);
            captureIntent.putExtra("BarCodeTextValue", jsonrequest);
            captureIntent.putExtra("BarCodeImageSource", imageSource);
            captureIntent.putExtra("BarCodeImageValue", citcontext);
            // Scan images are stored under the activity's external cache directory, passed as an
            // absolute path.
            captureIntent.putExtra("SCAN_RESULT_IMAGE_STORAGE_DIR", fragment.coreActivity.getExternalCacheDir().getAbsolutePath());
            // Started from the activity, not the fragment, so the result with request code 204
            // comes back to the activity.
            fragment.coreActivity.startActivityForResult(captureIntent, 204);
            return;
        }

        Logger.log("Barcode", "Permission denied! Please ask camera permission from user first");
        // E.g. blocked ["CAMERA"] with denied null or empty shows the dialog; any denied entry
        // means only the log line above.
        if (blockedPermissions != null && blockedPermissions.length > 0 && (deniedPermissions == null || deniedPermissions.length == 0)) {
            CITCoreActivity activity = fragment.coreActivity;
            if (activity != null) {
                PermissionRequester requester = activity.permissionHandler;
                if (requester != null) {
                    MiscHelper settingsAction = new MiscHelper();
                    Activity hostActivity = requester.activity;
                    DialogHolder holder = new DialogHolder(hostActivity);
                    // The callback ties the requester to the MiscHelper action; the holder keeps
                    // it as its listener for the buttons wired below.
                    SettingsDialogCallback callback = new SettingsDialogCallback(requester, settingsAction);
                    try {
                        // Any dialog the holder already has is dismissed before a new one is
                        // built.
                        Dialog previous = holder.dialog;
                        if (previous != null) {
                            previous.dismiss();
                        }
                        holder.listener = callback;
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, R.style.PermissionDialogTheme);
                        View view = hostActivity.getLayoutInflater().inflate(R.layout.permission_denied_dialog, null);
                        builder.setView(view);
                        // A dialog is created only when the holder has none, so the holder owns a
                        // single dialog instance.
                        if (holder.dialog == null) {
                            holder.dialog = builder.create();
                        }
                        View positiveButton = (LinearLayout) view.findViewById(R.id.positive_button);
                        View negativeButton = (LinearLayout) view.findViewById(R.id.negative_button);
                        TextView titleView = (TextView) view.findViewById(R.id.title);
                        TextView messageView = (TextView) view.findViewById(R.id.message);
                        if (!TextUtils.isEmpty(null)) {
                            titleView.setText(null);
                        }
                        if (!TextUtils.isEmpty(null)) {
                            messageView.setText(null);
                        }
                        if (!TextUtils.isEmpty(null)) {
                            ((TextView) view.findViewById(R.id.positive_txt)).setText(null);
                        }
                        if (!TextUtils.isEmpty(null)) {
                            ((TextView) view.findViewById(R.id.negative_txt)).setText(null);
                        }
                        // Both buttons and the key listener share the same holder, so each action
                        // reaches the callback set above.
                        positiveButton.setOnClickListener(new DialogPositiveListener(holder));
                        negativeButton.setOnClickListener(new DialogNegativeListener(holder));
                        holder.dialog.setOnKeyListener(new DialogKeyListener(holder));
                        holder.dialog.show();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
