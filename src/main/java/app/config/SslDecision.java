package app.config;

import android.webkit.SslErrorHandler;

/**
 * The user's answer to a page's certificate error, passed on to the web view's handler.
 */
public final class SslDecision {
    public final SslErrorHandler handler;

    public SslDecision(SslErrorHandler handler) {
        this.handler = handler;
    }

    /** Loads the page despite the error. */
    public final void proceed() {
        handler.proceed();
    }

    /** Stops loading the page. */
    public final void cancel() {
        handler.cancel();
    }
}
