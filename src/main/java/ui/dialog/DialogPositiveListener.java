/*
 * Positive-button click: dismisses the holder's dialog, then calls onConfirm when a callback is
 * set; holder.dialog must be set.
 */
package ui.dialog;

import android.view.View;

public final class DialogPositiveListener implements View.OnClickListener {
	public final DialogHolder holder;

	public DialogPositiveListener(DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.dialog.dismiss();
		if (holder.listener != null) {
			holder.listener.onConfirm(holder.dialog);
		}
	}
}
