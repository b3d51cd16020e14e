/*
 * Callbacks that the dialog's buttons and back key report to, each receiving the dialog.
 */
package ui.dialog;

import android.app.AlertDialog;

public interface DialogCallback {
	void onOpenSettings(AlertDialog mAlertDialog);
	void onConfirm(AlertDialog mAlertDialog);
}
