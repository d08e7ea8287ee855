/*
 * Stand-in for React Native's Callback: what the JavaScript hands to a native method.
 */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
