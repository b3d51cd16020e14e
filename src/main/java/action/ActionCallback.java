package action;

import java.util.ArrayList;

import app.action.ScreenActionHelper;
import app.config.CitConstants;
import app.workflow.FlowRunner;

/**
 * Where a local workflow's result goes: the screen's helper, and the screen's input data that the
 * result replaces.
 */
public final class ActionCallback implements FlowRunner.FlowCallback {
    public final ScreenActionHelper screenHelper;
    public final CitConstants.EventType eventType = CitConstants.EventType.DATA_SOURCE_RESPONSE;
    public final ArrayList actions;

    public ActionCallback(ScreenActionHelper screenHelper, ArrayList actions) {
        this.screenHelper = screenHelper;
        this.actions = actions;
    }
}
