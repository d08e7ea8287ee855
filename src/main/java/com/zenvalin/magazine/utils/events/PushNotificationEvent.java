package com.zenvalin.magazine.utils.events;

/** Posted when a push message has arrived. */
public class PushNotificationEvent {
}
