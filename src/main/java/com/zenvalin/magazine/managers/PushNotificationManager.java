/*
 * Decodes an incoming push with the Countly SDK, keeps it in the public message field and posts a
 * PushNotificationEvent on the default EventBus, so subscribers can read the message.
 */
package com.zenvalin.magazine.managers;

import com.zenvalin.magazine.utils.events.PushNotificationEvent;

import de.greenrobot.event.EventBus;

import java.util.Map;

import ly.count.android.sdk.messaging.CountlyPush;

/**
 * Keeps the last push message until the shelf handles it.
 */
public class PushNotificationManager {

    private static final PushNotificationManager ourInstance = new PushNotificationManager();

    public static PushNotificationManager getInstance() {
        return ourInstance;
    }

    private PushNotificationManager() {}

    /**
     * Each new push replaces the previous one; the field is null until the first push.
     */
    public CountlyPush.Message message;

    /** What the app's push receiver calls with a push's data map. */
    public void onMessageReceived(Map<String, String> data) {
        message = CountlyPush.decodeMessage(data);
        EventBus.getDefault().post(new PushNotificationEvent());
    }
}
