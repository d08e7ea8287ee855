/*
 * Stand-in for React Native's WritableMap (see ReadableMap).
 */
package com.facebook.react.bridge;

public class WritableMap extends ReadableMap {

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    /**
     * The int is kept as an Integer, whereas React Native's maps give numbers back as doubles.
     */
    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    public void putNull(String key) {
        mValues.put(key, null);
    }

    public void putMap(String key, WritableMap value) {
        mValues.put(key, value);
    }

    public void putArray(String key, WritableArray value) {
        mValues.put(key, value);
    }
}
