/*
 * Adapts a ProgressHelper result to the fragment held by ScreenActionHelper. onSuccess wraps the
 * response params in a list and passes the request code and stored list as a data-source response.
 * onFailure stops refreshing and builds the error row.
 */
package helpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.action.ScreenActionHelper;
import app.config.CitConstants;
import app.exceptions.DataFormatException;
import app.melrolin.HbControlConfig;
import app.network.ProgressHelper;
import webservice.WSResponse;

/**
 * Hands a screen's web-service answer to its fragment: the parsed answer to handleApiResponse, a
 * failure (no network, HTTP error) to onApiError as one row with success "0", the message and the
 * code.
 */
public final class WebServiceCallback implements ProgressHelper.ResultListener<String> {
    public final ScreenActionHelper helper;
    public final HbControlConfig control;
    public final ArrayList list;
    public final String url;

    public WebServiceCallback(ScreenActionHelper helper, HbControlConfig control, ArrayList list, String url) {
        this.helper = helper;
        this.control = control;
        this.list = list;
        this.url = url;
    }

    @Override
    public final void onSuccess(WSResponse<String> response) {
        ArrayList<Object> result = new ArrayList<>();
        // Null params give an empty list, so the fragment still gets the response, with no rows.
        if (response.params != null) {
            result.add(response.params);
        }
        helper.fragment.handleApiResponse(control, response.requestCode, result,
                CitConstants.EventType.DATA_SOURCE_RESPONSE, list);
    }

    @Override
    public final void onFailure(WSResponse<String> response) {
        // Refreshing is stopped first, so it ends even when onApiError throws.
        helper.stopRefreshing();
        LinkedHashMap<String, Object> error = new LinkedHashMap<>();
        error.put("success", "0");
        error.put("message", response.errorMessage);
        // The HTTP code goes in as text, e.g. 404 becomes "404", like the row's other values.
        error.put("code", String.valueOf(response.responseCode));
        ArrayList<Object> errorData = new ArrayList<>();
        errorData.add(error);
        try {
            helper.fragment.onApiError(control, errorData);
        } catch (DataFormatException e) {
            e.printStackTrace();
        }
    }
}
