package app.config;

import android.content.DialogInterface;

/**
 * "Yes" on the certificate error dialog: go on to the page.
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final SslDecision decision;

    public PositiveClickListener(SslDecision decision) {
        this.decision = decision;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        decision.proceed();
    }
}
