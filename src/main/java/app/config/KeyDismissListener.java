/*
 * Back closes the certificate error dialog and cancels the shared SslDecision, as the "No" button
 * does, so the page is not loaded.
 */
package app.config;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the certificate error dialog closes it and counts as "No".
 */
public final class KeyDismissListener implements DialogInterface.OnKeyListener {
    public final SslDecision decision;

    public KeyDismissListener(SslDecision decision) {
        this.decision = decision;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key release acts, so one press cancels once; the down event returns false and
        // is not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            decision.cancel();
            return true;
        }
        return false;
    }
}
