package com.zenvalin.magazine.utils.events;

/** Posted when a reader signs in or out. */
public class UserSessionChangedEvent {
}
