/*
 * Converts org.json objects and arrays into React bridge maps and arrays one value at a time, and
 * turns a bridge map back into JSON. Nested objects and arrays recurse through the same two
 * converters, so nesting is limited only by the input.
 */
package com.zenvalin.react;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.zenvalin.magazine.models.Issue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Converts between the app's JSON and the maps and arrays that React gets and gives.
 */
public class ReactUtil {

    private ReactUtil() {}

    public static WritableArray convertJsonArrayToArray(JSONArray json) {
        WritableArray array = Arguments.createArray();
        // A null array yields an empty array instead of failing.
        for (int i = 0; json != null && i < json.length(); i++) {
            Object value = json.opt(i);
            // The type checks run in order. Integer comes before Number so whole ints stay ints,
            // while Long and Double become doubles, so a long above 2^53 loses precision. Anything
            // unmatched, including JSONObject.NULL, becomes a null element.
            if (value instanceof JSONObject) array.pushMap(convertJsonObjectToMap((JSONObject) value));
            else if (value instanceof JSONArray) array.pushArray(convertJsonArrayToArray((JSONArray) value));
            else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
            else if (value instanceof Integer) array.pushInt((Integer) value);
            else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else if (value instanceof String) array.pushString((String) value);
            else array.pushNull();
        }
        return array;
    }

    public static WritableMap convertJsonObjectToMap(JSONObject json) {
        WritableMap map = Arguments.createMap();
        // A null object walks an empty key set and gives an empty map.
        for (Iterator<String> keys = json != null ? json.keys() : new JSONObject().keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            // Uses the same type order as the array converter, with unmatched values stored as
            // null under their key.
            if (value instanceof JSONObject) map.putMap(key, convertJsonObjectToMap((JSONObject) value));
            else if (value instanceof JSONArray) map.putArray(key, convertJsonArrayToArray((JSONArray) value));
            else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) map.putInt(key, (Integer) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof String) map.putString(key, (String) value);
            else map.putNull(key);
        }
        return map;
    }

    public static WritableArray modelListToArray(List<Issue> issues) {
        WritableArray array = Arguments.createArray();
        for (Issue issue : issues) {
            // Each issue goes through toJSON, and the list order is kept.
            array.pushMap(convertJsonObjectToMap(issue.toJSON()));
        }
        return array;
    }

    public static JSONObject convertMapToJson(ReadableMap map) {
        // Goes through the map's HashMap form, so the result holds exactly what toHashMap yields.
        return new JSONObject(map.toHashMap());
    }
}
