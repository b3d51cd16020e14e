/*
 * Editor-action handler for an HbEditText. Search, done, go and send run editListener.onSubmit and
 * then drop focus. The next action moves focus to whichever control is registered right after this
 * field in the fragment's namedControls, following the map's insertion order; all other actions
 * return false so the default handling runs.
 */
package app.webview;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.melrolin.HbControlConfig;
import listeners.FocusListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HbEditTextEditorListener implements TextView.OnEditorActionListener {

    public final HbEditText owner;

    public HbEditTextEditorListener(HbEditText owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEND) {
            if (owner.editListener != null) {
                owner.editListener.onSubmit();
            }
            owner.resetFocus();
            handled = true;
        } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
            LinkedHashMap<String, HbControlConfig> regIds =
                    owner.getCoreFragment().viewState.namedControls;
            if (regIds != null && regIds.size() > 0) {
                boolean flag = false;
                Object value = null;
                Iterator<?> it = regIds.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<?, HbControlConfig> entry = (Map.Entry<?, HbControlConfig>) it.next();
                    // The entry after the one matching this field: if its value is a
                    // FocusListener, this field drops focus and that control takes it. Example:
                    // with keys name, email, phone, Next in "email" focuses "phone".
                    if (flag) {
                        // set focus on next control to hbedittex
                        value = entry.getValue().value;
                        if (value != null) {
                            if (value instanceof FocusListener) {
                                owner.resetFocus();
                                ((FocusListener) value)
                                        .setFocusState(0, 0, true);
                            }
                        }
                        // consumed next event so no more evens calls
                        return true;
                    }
                    // Marks the entry whose key equals this field's resourceName, so the next loop
                    // pass handles its successor.
                    if (owner
                            .getCommonHbControlDetails()
                            .resourceName
                            .equals(entry.getKey()))
                        flag = true;
                }
            }
            // Still reported as handled when this field is the last entry or has no match, so the
            // default next-focus move does not run.
            handled = true;
        }
        return handled;
    }
}
