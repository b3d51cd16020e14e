package json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

/**
 * Turns JSON text into the row lists the controls use: objects become LinkedHashMaps in document
 * order, arrays ArrayLists, and other values their text.
 */
@SuppressWarnings("unchecked")
public final class JsonConverter {

    /** Rows gathered by addMap and addList. */
    public List items;

    /** mode is the format of the text; 1, JSON, is the only one. */
    public JsonConverter(int mode) {
        items = new ArrayList<>();
    }

    /**
     * A JSON array gives its elements and a JSON object a one-element list. Text that is not JSON
     * gives an empty list.
     */
    public static <T> ArrayList<T> parse(String json) {
        try {
            JsonNode node = new ObjectMapper().readTree(json);
            if (node.isMissingNode()) {
                return new ArrayList<>();
            }
            Object value = toValue(node);
            if (value instanceof ArrayList) {
                return (ArrayList<T>) value;
            }
            ArrayList<T> list = new ArrayList<>();
            list.add((T) value);
            return list;
        } catch (Exception e) {
            Logger.error("JsonConverter#parse", e.getMessage());
            return new ArrayList<>();
        }
    }

    private static Object toValue(JsonNode node) {
        if (node.isObject()) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            for (Iterator<Map.Entry<String, JsonNode>> fields = node.fields(); fields.hasNext();) {
                Map.Entry<String, JsonNode> field = fields.next();
                map.put(field.getKey(), toValue(field.getValue()));
            }
            return map;
        }
        if (node.isArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonNode element : node) {
                list.add(toValue(element));
            }
            return list;
        }
        return node.isNull() ? null : node.asText();
    }

    public void addMap(LinkedHashMap<String, Object> map) {
        items.add(map);
    }

    /** Adds the rows of a list; nested lists are flattened into it. */
    public void addList(ArrayList<Object> list) {
        for (Object item : list) {
            if (item instanceof LinkedHashMap) {
                addMap((LinkedHashMap<String, Object>) item);
            } else if (item instanceof ArrayList) {
                addList((ArrayList<Object>) item);
            }
        }
    }

    /** The elements of a JSON array as text. */
    public static ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** The members of a JSON object as text, in document order. */
    public static LinkedHashMap<String, String> toStringMap(JSONObject object) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext();) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }
        return map;
    }
}
