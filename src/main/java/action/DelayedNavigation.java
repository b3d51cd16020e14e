package action;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.action.ScreenActionHelper;

/**
 * Opens a screen once the sliding menu has had time to close. The first row of the screen's
 * result list goes to the new screen as its parameters.
 */
public final class DelayedNavigation implements Runnable {
    public final ScreenActionHelper helper;
    public final Bundle bundle;
    public final String screenName;
    public final ArrayList<Object> resultList;

    public DelayedNavigation(ScreenActionHelper helper, Bundle bundle, String screenName, ArrayList<Object> resultList) {
        this.helper = helper;
        this.bundle = bundle;
        this.screenName = screenName;
        this.resultList = resultList;
    }

    @Override
    public void run() {
        LinkedHashMap<String, Object> params = null;
        if (resultList != null && !resultList.isEmpty() && resultList.get(0) instanceof LinkedHashMap) {
            params = (LinkedHashMap<String, Object>) resultList.get(0);
        }
        helper.redirect(screenName, bundle, params, true);
    }
}
