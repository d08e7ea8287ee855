/*
 * Stand-in for React Native's ReadableArray (see ReadableMap): an array on a Java ArrayList.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Here a plain class backed by a Java list, whereas React Native's ReadableArray is an interface.
 */
public class ReadableArray {

    protected final List<Object> mValues = new ArrayList<>();

    public int size() {
        return mValues.size();
    }

    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
    }

    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mValues) {
            list.add(unwrap(value));
        }
        return list;
    }

    static Object unwrap(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }
}
