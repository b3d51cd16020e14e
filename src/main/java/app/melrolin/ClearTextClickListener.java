/*
 * Click listener that sets the wrapped AutoTextView's input field to the empty string through
 * setTextWithoutSuggest.
 */
package app.melrolin;

import android.view.View;

import com.renmetra.lib.uicontrols.AutoTextView;

public final class ClearTextClickListener implements View.OnClickListener {
    public final AutoTextView control;

    public ClearTextClickListener(AutoTextView autoTextView) {
        control = autoTextView;
    }

    @Override
    public void onClick(View view) {
        control.autoCompleteView.setTextWithoutSuggest("");
    }
}
