/*
 * Handles the back key for the plain message dialog built by InputDialog.show. It acts only on key
 * release and only while the owner's context is alive: it dismisses the dialog, then reports
 * "cit_dismiss" with code 0 and empty strings. It returns false, so the event is not consumed.
 */
package app.inputdialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DismissKeyListener implements DialogInterface.OnKeyListener {
     public final InputDialog owner;


     public DismissKeyListener(InputDialog owner) {
        this.owner=owner;
    }

    @Override

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (owner.contextRef.get() != null) {
                dialog.dismiss();
                if (owner.callback != null) {
                    owner.callback.onResult(owner.requestTag, "cit_dismiss", 0, "", "");
                }
            }

        }
        return false;
    }


}
