/*
 * Stand-in for React Native's root view: an empty frame where the JavaScript's views would be.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        // moduleName and initialProperties are ignored, whereas React Native passes them to the
        // JavaScript app it starts.
        reactInstanceManager.createReactContext();
    }
}
