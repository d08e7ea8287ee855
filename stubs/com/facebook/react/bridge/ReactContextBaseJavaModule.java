/*
 * Stand-in for React Native's native module base class.
 */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule {

    /**
     * The context is dropped, whereas React Native's base class keeps it for its modules.
     */
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }

    public abstract String getName();
}
