/*
 * Holds one web-service call's outcome in public mutable fields: network flag, error text,
 * response code, request code, raw body, items and parameters.
 */
package webservice;

import java.util.LinkedHashMap;
import java.util.List;

public final class WSResponse<T> {
    public boolean isNetworkAvailable;
    public String errorMessage;
    public int responseCode;
    public String requestCode;
    public String response;
    public List<T> items;
    public LinkedHashMap<String, Object> params;

    @Override
    public final String toString() {
        // Prints only the scalar fields; items and params are left out.
        return new StringBuilder("WSResponse{isNetworkAvailable=").append(isNetworkAvailable).append(", errorMessage='")
                .append(errorMessage).append("', responseCode=").append(responseCode).append(", requestCode=").append(requestCode)
                .append(", response='").append(response).append("'}").toString();
    }
}
