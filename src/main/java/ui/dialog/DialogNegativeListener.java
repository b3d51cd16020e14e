/*
 * Negative-button click: dismisses the holder's dialog, then calls onOpenSettings when a callback
 * is set; holder.dialog must be set.
 */
package ui.dialog;

import android.view.View;

public final class DialogNegativeListener implements View.OnClickListener {
	public final DialogHolder holder;

	public DialogNegativeListener(DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.dialog.dismiss();
		if (holder.listener != null) {
			holder.listener.onOpenSettings(holder.dialog);
		}
	}
}
