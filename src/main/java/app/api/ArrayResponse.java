package app.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A service answer whose data is a JSON array.
 */
public final class ArrayResponse extends ApiResponse {
    public LinkedHashMap<String, Object> settings;
    public ArrayList<Object> data;
}
