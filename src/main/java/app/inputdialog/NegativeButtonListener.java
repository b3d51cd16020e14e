/*
 * Handles the negative button of the plain dialog built by InputDialog.show. While the owner's
 * context is alive, it dismisses the shared static dialog and reports negativeText with the
 * clicked button code and empty input strings.
 */
package app.inputdialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class NegativeButtonListener implements DialogInterface.OnClickListener {
     public final InputDialog owner;


     public NegativeButtonListener(InputDialog owner) {

        this.owner=owner;
    }

    @Override

    public void onClick(DialogInterface dialog, int which) {
        if (owner.contextRef.get() != null) {
        AlertDialog dialog1 = InputDialog.dialog;
        dialog1.dismiss();
            if (owner.callback != null) {
                owner.callback.onResult(owner.requestTag, owner.negativeText, which, "", "");
            }
        }
    }
}
