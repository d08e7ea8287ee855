/*
 * Stand-in for React Native's ReadableMap (only 0.20.1 is served, and it needs Android native libraries):
 * a map on a Java HashMap.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class ReadableMap {

    protected final Map<String, Object> mValues = new HashMap<>();

    public String getString(String name) {
        return (String) mValues.get(name);
    }

    public boolean getBoolean(String name) {
        // A missing key fails the unboxing with a NullPointerException, whereas React Native
        // throws NoSuchKeyException.
        return (Boolean) mValues.get(name);
    }

    /** The values with nested maps and arrays as HashMaps and ArrayLists, as React Native gives them. */
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            map.put(entry.getKey(), ReadableArray.unwrap(entry.getValue()));
        }
        return map;
    }
}
