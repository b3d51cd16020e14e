/*
 * Wraps a caller-supplied Dialog in a fragment and passes cancel events to an optional listener.
 * The caller sets both public fields directly before showing, because onCreateDialog only returns
 * whatever dialog is stored.
 */
package dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public final class CancelableDialogFragment extends DialogFragment {
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog dialog;

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The listener is copied to a local so that the null check and the call use the same
        // reference.
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    // Without a dialog the fragment is shown as a plain fragment.
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        if (this.dialog == null) {
            setShowsDialog(false);
        }
        return this.dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }
}
