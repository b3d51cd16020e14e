/*
 * Click handler for an HbEditText: when the field lacks focus, setFocusState(0, 0, true) focuses
 * it and opens the keyboard.
 */
package app.webview;

import android.view.View;

public final class HbEditTextClickListener implements View.OnClickListener {

    public final HbEditText owner;

    public HbEditTextClickListener(HbEditText owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.hasFocus()) {
            owner.setFocusState(0, 0, true);
        }
    }
}
