package utils;

import app.melrolin.HbControlConfig;

/**
 * Builds the pseudo control that stands for a web-service response on a page.
 */
public final class ControlFactory {

    /**
     * The control is named by the request id and registered under the id's hash; its data
     * source is the page that made the request.
     */
    public static HbControlConfig create(String requestId, String pageName) {
        return new HbControlConfig(0, requestId.hashCode(), requestId, "", null, pageName, "");
    }
}
