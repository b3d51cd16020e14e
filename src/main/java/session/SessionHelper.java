package session;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import app.melrolin.HbControlConfig;

/**
 * A screen's access to the session values, and the control the user last acted on.
 */
public final class SessionHelper {
    public final CITCoreActivity activity;
    public final CITCoreFragment fragment;
    public HbControlConfig currentControl;

    public SessionHelper(CITCoreActivity activity, CITCoreFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public final String getValue(String key) {
        return CITCoreActivity.getSessionValue(activity, key);
    }
}
