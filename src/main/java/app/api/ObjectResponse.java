package app.api;

import java.util.LinkedHashMap;

/**
 * A service answer whose data is one JSON object.
 */
public final class ObjectResponse extends ApiResponse {
    public LinkedHashMap<String, Object> settings;
    public LinkedHashMap<String, Object> data;
}
