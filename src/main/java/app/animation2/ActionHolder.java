/*
 * Listener that only stores a FragmentOpener; playEffect installs one as the animator's start
 * action.
 */
package app.animation2;

import app.animator.ActionListener;
import app.download.ActionTask;
import app.melrolin.FragmentOpener;

public final class ActionHolder implements ActionListener {
    public final ActionTask callback;

    public ActionHolder(
            final FragmentOpener callback) {
        this.callback = callback;
    }
}
