package alerts;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message alert with two buttons; both report to clickListener (the first button as
 * DialogInterface.BUTTON_POSITIVE, the second as BUTTON_NEGATIVE).
 */
public final class AlertDialogHelper {
    public final Activity activity;
    /**
     * The kind of alert; 0 is the message with two buttons.
     */
    public int dialogType;
    public String firstButtonText;
    public String secondButtonText;
    public String message;
    public DialogInterface.OnClickListener clickListener;

    public AlertDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public final void show() {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(firstButtonText, clickListener)
                .setNegativeButton(secondButtonText, clickListener)
                .show();
    }
}
