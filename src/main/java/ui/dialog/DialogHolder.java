/*
 * Shared holder of a dialog and its callback, read by the dialog listeners.
 */
package ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public final class DialogHolder {
	public AlertDialog dialog;
	public DialogCallback listener;

	public DialogHolder(Activity activity){}
}
