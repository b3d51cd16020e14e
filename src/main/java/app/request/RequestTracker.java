/*
 * Makes itself its host's theme callback on construction and owns a main-thread message
 * dispatcher.
 */
package app.request;

import app.theme.ThemeAdapter;
import app.theme.ThemeHost;

import java.util.HashMap;

public final class RequestTracker implements ThemeHost.ThemeCallback {
    public final MessageDispatcher dispatcher = new MessageDispatcher();

    /**
     * The host must be a ThemeAdapter, or the cast throws ClassCastException.
     */
    public RequestTracker(ThemeHost host) {
        new HashMap();
        new HashMap();
        ((ThemeAdapter) host).callback = this;
    }
}
