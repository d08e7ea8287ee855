/*
 * Stand-in for React Native's WritableArray (see ReadableMap).
 */
package com.facebook.react.bridge;

public class WritableArray extends ReadableArray {

    public void pushString(String value) {
        mValues.add(value);
    }

    public void pushBoolean(boolean value) {
        mValues.add(value);
    }

    /**
     * The int stays an Integer, whereas React Native reads every number back as a double.
     */
    public void pushInt(int value) {
        mValues.add(value);
    }

    public void pushDouble(double value) {
        mValues.add(value);
    }

    public void pushNull() {
        mValues.add(null);
    }

    public void pushMap(WritableMap value) {
        mValues.add(value);
    }

    public void pushArray(WritableArray value) {
        mValues.add(value);
    }
}
