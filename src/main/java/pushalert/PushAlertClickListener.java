/*
 * Holds the push's code, request id, intent and message. When a button of the alert is tapped, it
 * passes them on to the fragment together with the button's id and label, and the fragment decides
 * what that choice means.
 */
package pushalert;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.teldavo.screennavigation.CITCoreFragment;

/**
 * Hands the button chosen on a push alert, with the push's details, to the screen's
 * handlePushNotification; the positive button (-1) opens the push.
 */
public final class PushAlertClickListener implements DialogInterface.OnClickListener {
    public final CITCoreFragment fragment;
    public final String code;
    public final String requestId;
    public final boolean fromPush;
    public final Intent intent;
    public final String message;

    public PushAlertClickListener(CITCoreFragment fragment, String code, String requestId, boolean fromPush, Intent intent, String message) {
        this.fragment = fragment;
        this.code = code;
        this.requestId = requestId;
        this.fromPush = fromPush;
        this.intent = intent;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the DialogInterface button constant, so getButton returns the tapped button,
        // and its label becomes the title passed on.
        String title = String.valueOf(((AlertDialog) dialog).getButton(which).getText());
        fragment.handlePushNotification(which, title, code, requestId, fromPush, intent, message);
    }
}
