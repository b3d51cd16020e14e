/*
 * Asks the user whether to continue after a WebView SSL certificate error. The message comes from
 * a "webview_ssl_error" string resource when the package has one, else a built-in English text.
 * The dialog cannot be cancelled, and Yes, No and the key listener all share one SslDecision
 * wrapping the error handler.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.webkit.SslErrorHandler;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import app.config.KeyDismissListener;
import app.config.NegativeClickListener;
import app.config.PositiveClickListener;
import app.config.SslDecision;

/**
 * Shows a Yes/No dialog on the activity about an SSL certificate error.
 */
public final class SslErrorDialogRunnable implements Runnable {
    public final CITCoreFragment fragment;
    public final SslErrorHandler sslCertErrorHandler;

    public SslErrorDialogRunnable(CITCoreFragment fragment, SslErrorHandler sslCertErrorHandler) {
        this.fragment = fragment;
        this.sslCertErrorHandler = sslCertErrorHandler;
    }

    @Override
    public void run() {
        // getIdentifier returns 0 when no such resource exists, which keeps the default message
        // below.
        int resId = fragment.coreActivity.getResources().getIdentifier("webview_ssl_error", "string", fragment.coreActivity.getPackageName());
        String message = "This site may have invalid / expired / unauthorized certificate. Would you like to continue browsing?";
        if (resId != 0) {
            message = fragment.coreActivity.getResources().getString(resId);
        }
        CITCoreActivity activity = fragment.coreActivity;
        String yes = fragment.getContext().getString(android.R.string.yes);
        String no = fragment.getContext().getString(android.R.string.no);
        // One decision object is shared by both buttons and the key listener.
        SslDecision decision = new SslDecision(sslCertErrorHandler);
        try {
            AlertDialog.Builder b = new AlertDialog.Builder(activity);
            b.setCancelable(false);
            b.setMessage(message);
            b.setPositiveButton(yes, new PositiveClickListener(decision));
            b.setNegativeButton(no, new NegativeClickListener(decision));
            b.setOnKeyListener(new KeyDismissListener(decision));
            b.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
            sslCertErrorHandler.cancel();
        }
    }
}
