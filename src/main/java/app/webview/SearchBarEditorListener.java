/*
 * Ends a search entry. On the search or done action, or on an Enter key-down, it hides the
 * keyboard, makes the field unfocusable, reports focus loss and then submit to the search bar's
 * callback, and returns true. Any other action returns false for the default handling.
 */
package app.webview;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.config.ControlUtils;

public final class SearchBarEditorListener
    implements TextView.OnEditorActionListener {

    public final SearchEditText owner;

    public SearchBarEditorListener(SearchEditText owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(
        TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // && binds tighter than ||, so the key check applies only to the Enter case, and a null
        // event from an IME action skips it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
            || actionId == EditorInfo.IME_ACTION_DONE
            || event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
            event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            ControlUtils.hideKeyboard(
                    owner.context,
                    v);
            owner.setFocusableInTouchMode(false);
            owner.setFocusable(false);
            owner.searchBar.callback.onFocusLost();
            if (owner.searchBar != null) {
                owner.searchBar.callback.onSubmit();
            }
            handled = true;
        }
        return handled;
    }
}
