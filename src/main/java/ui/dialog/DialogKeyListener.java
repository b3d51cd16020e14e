/*
 * Back-key handler for a dialog: on release of the back key it dismisses the dialog and reports
 * onConfirm, like the positive button. It returns false in every case, so other key handling still
 * runs.
 */
package ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
	public final DialogHolder holder;

	public DialogKeyListener(DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Checking ACTION_UP makes one press report once, rather than on both key down and key up.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			if (holder.listener != null) {
				holder.listener.onConfirm(holder.dialog);
			}
		}
		return false;
	}
}
