/*
 * Click handler for a SearchEditText: when the field is unfocused, it is focused through
 * setFocusState and the keyboard is shown for the clicked view.
 */
package app.webview;

import android.view.View;

import app.config.ControlUtils;

public final class SearchBarClickListener implements View.OnClickListener {

    public final SearchEditText owner;

    public SearchBarClickListener(SearchEditText owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.hasFocus()) {
            owner.setFocusState(0, 0, true);
            ControlUtils.showKeyboard(
                    owner.context,
                    v);
        }
    }
}
