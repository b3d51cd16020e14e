package events;

import android.widget.CompoundButton;

import java.util.ArrayList;

import app.melrolin.HbControlConfig;
import session.SessionHelper;

/**
 * Check change on a screen checkbox: the control becomes the current one and the screen gets its
 * event.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final SessionHelper sessionHelper;
    public final HbControlConfig control;
    public final ArrayList<Object> formatData;

    public CheckedChangeHandler(SessionHelper sessionHelper, HbControlConfig control, ArrayList<Object> formatData) {
        this.sessionHelper = sessionHelper;
        this.control = control;
        this.formatData = formatData;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        sessionHelper.currentControl = control;
        sessionHelper.fragment.onControlEvent(buttonView.getId(), buttonView, formatData);
    }
}
