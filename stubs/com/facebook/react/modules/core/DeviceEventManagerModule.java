/*
 * Stand-in for React Native's device event emitter module (see ReactApplicationContext).
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
