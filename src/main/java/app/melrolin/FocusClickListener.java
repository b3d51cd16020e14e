/*
 * Click listener that works only when its AutoTextView's input field lacks focus: it then sets the
 * field's focus state and shows the soft keyboard for the clicked view.
 */
package app.melrolin;

import android.view.View;

import com.renmetra.lib.uicontrols.AutoTextView;

import app.config.ControlUtils;

public final class FocusClickListener implements View.OnClickListener {
    public final AutoTextView control;

    public FocusClickListener(AutoTextView autoTextView) {
        control = autoTextView;
    }

    @Override
    public void onClick(View view) {
        AutoTextView autoTextView = this.control;
        if (!autoTextView.autoCompleteView.hasFocus()) {
            autoTextView.autoCompleteView.setFocusState(0, 0, true);
            ControlUtils.showKeyboard(autoTextView.getActivityContext(), view);
        }
    }
}
