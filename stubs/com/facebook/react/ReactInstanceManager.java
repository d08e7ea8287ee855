/*
 * Stand-in for React Native's instance manager: creates the React context with the packages' native
 * modules when a root view starts the app. It loads and runs no JavaScript.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Application mApplication;
        private String mJSBundleFile;
        private final List<ReactPackage> mPackages = new ArrayList<>();

        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            mJSBundleFile = jsBundleFile;
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            mPackages.add(reactPackage);
            return this;
        }

        public ReactInstanceManager build() {
            return new ReactInstanceManager(this);
        }
    }

    private final Builder mBuilder;
    private ReactApplicationContext mReactContext;

    private ReactInstanceManager(Builder builder) {
        mBuilder = builder;
    }

    /**
     * This runs at once on the calling thread, so the context exists when startReactApplication
     * returns, whereas React Native builds it on a background thread.
     */
    void createReactContext() {
        mReactContext = new ReactApplicationContext(mBuilder.mApplication);
        for (ReactPackage reactPackage : mBuilder.mPackages) {
            mReactContext.addNativeModules(reactPackage.createNativeModules(mReactContext));
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mReactContext;
    }
}
