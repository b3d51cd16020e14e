package app.config;

import android.content.DialogInterface;

/**
 * "No" on the certificate error dialog: the page is not loaded.
 */
public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public final SslDecision decision;

    public NegativeClickListener(SslDecision decision) {
        this.decision = decision;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        decision.cancel();
    }
}
