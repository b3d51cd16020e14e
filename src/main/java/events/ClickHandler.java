package events;

import android.view.View;

import java.util.ArrayList;

import app.melrolin.HbControlConfig;
import session.SessionHelper;

/**
 * Click on a screen control: the control becomes the current one and the screen gets its event.
 */
public final class ClickHandler implements View.OnClickListener {
    public final SessionHelper sessionHelper;
    public final HbControlConfig control;
    public final ArrayList<Object> formatData;

    public ClickHandler(SessionHelper sessionHelper, HbControlConfig control, ArrayList<Object> formatData) {
        this.sessionHelper = sessionHelper;
        this.control = control;
        this.formatData = formatData;
    }

    @Override
    public void onClick(View v) {
        sessionHelper.currentControl = control;
        sessionHelper.fragment.onControlEvent(v.getId(), v, formatData);
    }
}
