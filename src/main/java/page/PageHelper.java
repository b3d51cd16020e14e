package page;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

/**
 * Per-screen page helper, created with the screen's other helpers.
 */
public final class PageHelper {
    public final CITCoreActivity activity;
    public final CITCoreFragment fragment;

    public PageHelper(CITCoreActivity activity, CITCoreFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }
}
