/*
 * Lists the subscriptions the running shelf provides, each with a label and a button that asks the
 * shelf to subscribe. The screen listens on EventBus from onCreate to onDestroy: a verified
 * purchase closes it, and a verification error shows its message.
 */
package com.zenvalin.magazine.activities;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ActivityManager;
import com.zenvalin.magazine.utils.events.PurchaseVerifyCompleteEvent;
import com.zenvalin.magazine.utils.events.PurchaseVerifyErrorEvent;

import de.greenrobot.event.EventBus;

/**
 * The subscriptions as the shelf lists them, each with a button that subscribes through the shelf.
 */
public class SubscribeActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // The shelf must have registered itself with ActivityManager before this screen opens.
        ShelfActivity shelf = ActivityManager.getInstance().getShelfActivityInstance();
        WritableArray subscriptions = shelf.loadSubscriptions();
        for (int i = 0; i < subscriptions.size(); i++) {
            ReadableMap subscription = subscriptions.getMap(i);
            String productId = subscription.getString("product_id");
            addLabel(subscription.getString("title") + "\n" + subscription.getString("description") + "\n" + subscription.getString("price"));
            // Only the button title depends on is_purchased; the click does the same thing either
            // way.
            addButton(getString(subscription.getBoolean("is_purchased") ? R.string.SUBSCRIBED_TITLE : R.string.SIDE_MENU_SUBSCRIBE),
                    view -> shelf.subscribe(productId));
        }
        mLabelMessage = addLabel("");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so they can update views.
     */
    public void onEventMainThread(PurchaseVerifyCompleteEvent event) {
        finish();
    }

    public void onEventMainThread(PurchaseVerifyErrorEvent event) {
        mLabelMessage.setText(event.getThrowable().getMessage());
    }
}
