/*
 * An immutable event carrying only the cause of a failed purchase verification, with no purchase
 * details attached.
 */
package com.zenvalin.magazine.utils.events;

/** Posted when the platform refused or could not verify a purchase. */
public class PurchaseVerifyErrorEvent {

    private final Throwable mThrowable;

    public PurchaseVerifyErrorEvent(Throwable throwable) {
        mThrowable = throwable;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }
}
