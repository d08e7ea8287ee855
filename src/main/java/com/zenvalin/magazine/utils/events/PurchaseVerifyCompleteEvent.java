package com.zenvalin.magazine.utils.events;

/** Posted when the platform has verified a purchase. */
public class PurchaseVerifyCompleteEvent {
}
