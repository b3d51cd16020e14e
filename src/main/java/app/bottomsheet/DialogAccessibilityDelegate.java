/*
 * Exposes a bottom sheet dialog's cancelability to accessibility services: the node advertises
 * dismiss only while the dialog is cancelable, and a dismiss request then cancels the dialog.
 */
package app.bottomsheet;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import nodecompat.NodeInfoHolder;

public final class DialogAccessibilityDelegate extends viewcompat.AccessibilityDelegateBase {
    public final BottomSheetDialog dialog;

    public DialogAccessibilityDelegate(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View view, NodeInfoHolder nodeInfo) {
        AccessibilityNodeInfo info = nodeInfo.info;
        // The platform delegate fills the node first, so the dismiss action and dismissable flag
        // below are set on top of its defaults.
        platformDelegate.onInitializeAccessibilityNodeInfo(view, info);
        if (dialog.cancelable) {
            // dismiss action
            info.addAction(1048576);
            info.setDismissable(true);
        } else {
            info.setDismissable(false);
        }
    }

    @Override
    public boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        // Other actions, and dismiss on a non-cancelable dialog, fall through to the base
        // handling.
        if (action == 1048576 && dialog.cancelable) {
            dialog.cancel();
            return true;
        }
        return super.performAccessibilityAction(view, action, bundle);
    }
}
