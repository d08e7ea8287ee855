/*
 * Thin wrapper over the Countly SDK. onStart and onStop pass screen starts and stops on for
 * session tracking, and recordEvent logs one occurrence of an event with its segmentation.
 */
package com.zenvalin.magazine.managers;

import android.app.Activity;

import java.util.HashMap;

import ly.count.android.sdk.Countly;

/**
 * The app's analytics: sessions follow the started screens, events carry their segmentation.
 */
public class AnalyticManager {

    private static final AnalyticManager ourInstance = new AnalyticManager();

    public static AnalyticManager getInstance() {
        return ourInstance;
    }

    private AnalyticManager() {}

    public void onStart(Activity activity) {
        Countly.sharedInstance().onStart(activity);
    }

    public void onStop() {
        Countly.sharedInstance().onStop();
    }

    public void recordEvent(String key, HashMap<String, String> segmentation) {
        // The count is always 1. This form records a sum of 0, and the other records the given
        // sum.
        Countly.sharedInstance().recordEvent(key, segmentation, 1, 0);
    }

    public void recordEvent(String key, HashMap<String, String> segmentation, double sum) {
        Countly.sharedInstance().recordEvent(key, segmentation, 1, sum);
    }
}
