/*
 * Stand-in for React Native's context: holds the native modules, and keeps each event that the native
 * side emits to the JavaScript (name and payload) where a caller can read it. It runs no JavaScript.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {

    private final List<ReactContextBaseJavaModule> mModules = new ArrayList<>();
    private final List<Map.Entry<String, Object>> mEmittedEvents = new ArrayList<>();

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public void addNativeModules(List<ReactContextBaseJavaModule> modules) {
        mModules.addAll(modules);
    }

    public <T extends ReactContextBaseJavaModule> T getNativeModule(Class<T> moduleClass) {
        for (ReactContextBaseJavaModule module : mModules) {
            if (moduleClass.isInstance(module)) return moduleClass.cast(module);
        }
        return null;
    }

    public <T> T getJSModule(Class<T> jsModule) {
        // Only RCTDeviceEventEmitter can be asked for, since any other interface fails the cast,
        // whereas React Native gives a proxy for any JavaScript module.
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> mEmittedEvents.add(new AbstractMap.SimpleEntry<>(name, data));
        return jsModule.cast(emitter);
    }

    public List<Map.Entry<String, Object>> getEmittedEvents() {
        return mEmittedEvents;
    }
}
