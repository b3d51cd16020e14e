/*
 * Parses a JSON object string into a String-keyed LinkedHashMap that keeps the document's key
 * order. It returns null for null input, for a JSON null literal, or for any parse failure, which
 * is logged rather than thrown. toString returns fixed text.
 */
package app.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import logging.Logger;
import java.util.LinkedHashMap;
import webservice.Param;

public class ApiResponse implements Param {

    public static LinkedHashMap<String, Object> parseToMap(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        LinkedHashMap<String, Object> jsonMap;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // The anonymous subclass keeps the full generic type at runtime, so Jackson builds a
            // LinkedHashMap itself rather than some other Map.
            TypeReference<LinkedHashMap<String, Object>> typeRef = new TypeReference<LinkedHashMap<String, Object>>() {
            };
            jsonMap = mapper.readValue(jsonStr, typeRef);

            if (jsonMap == null) {
                return null;
            }
        } catch (Exception e) {
            Logger.log("parseResponse", "Error:" + e.getMessage());
            return null;
        }
        return jsonMap;
    }

    @Override public final String toString() {
        return "CITApiResponse { settings=null } ";
    }
}
