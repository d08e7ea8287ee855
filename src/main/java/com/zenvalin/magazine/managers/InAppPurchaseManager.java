/*
 * Wraps one billing processor per activity and answers purchase, ownership and price questions
 * through it, while relaying its callbacks to a single listener. setActivity must run before any
 * method that uses the processor without a null check, such as purchase, subscribe or the
 * transaction lookups. purchase and subscribe record the product id, so a later billing error,
 * which the library reports without one, can be tied to that product. Prices are looked up either
 * as a subscription or as a one-time product, depending on whether the bundle lists the id among
 * its subscriptions.
 */
package com.zenvalin.magazine.managers;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Settings;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A thin layer over the billing library; it hands the library's callbacks on to the shelf, naming the
 * product being bought.
 */
public class InAppPurchaseManager implements BillingProcessor.IBillingHandler {

    /**
     * Events relayed from the billing library; onBillingError adds the product id from the last
     * purchase or subscribe call.
     */
    public interface InAppPurchaseListener {
        void onProductPurchased(String productId, TransactionDetails details);
        void onPurchaseHistoryRestored();
        void onBillingError(String productId, int errorCode, Throwable error);
    }

    /**
     * Created eagerly, so the instance exists before any activity is set; its fields stay null
     * until setActivity.
     */
    private static final InAppPurchaseManager ourInstance = new InAppPurchaseManager();

    public static InAppPurchaseManager getInstance() {
        return ourInstance;
    }

    private InAppPurchaseManager() {}

    private Activity mActivity;
    private BillingProcessor mBillingProcessor;
    private InAppPurchaseListener mListener;
    private String mProductId;

    /**
     * Builds a new processor on each call, so the last activity passed owns the purchase flow and
     * its activity results; the license key comes from the settings.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        mBillingProcessor = new BillingProcessor(activity, Settings.getInstance().getBillingLicenseKey(), this);
    }

    public void setInAppPurchaseListener(InAppPurchaseListener listener) {
        mListener = listener;
    }

    /**
     * Asks the library whether the billing service exists on the device, using the stored
     * activity, so setActivity must come first.
     */
    public boolean isAvailable() {
        return BillingProcessor.isIabServiceAvailable(mActivity);
    }

    /**
     * False before setActivity and until the library has finished connecting.
     */
    public boolean isInitialized() {
        return mBillingProcessor != null && mBillingProcessor.isInitialized();
    }

    public boolean isOneTimePurchaseSupported() {
        return mBillingProcessor.isOneTimePurchaseSupported();
    }

    public boolean isSubscriptionUpdateSupported() {
        return mBillingProcessor.isSubscriptionUpdateSupported();
    }

    /**
     * The id is stored before the flow starts so that onBillingError can name it; a second
     * purchase overwrites it.
     */
    public void purchase(String productId) {
        mProductId = productId;
        mBillingProcessor.purchase(mActivity, productId);
    }

    public void subscribe(String productId) {
        mProductId = productId;
        mBillingProcessor.subscribe(mActivity, productId);
    }

    /**
     * False when there is no processor yet; otherwise returns the library's answer for reloading
     * owned items from the store.
     */
    public boolean restorePurchases() {
        return mBillingProcessor != null && mBillingProcessor.loadOwnedPurchasesFromGoogle();
    }

    /**
     * Gives an empty list, not null, before setActivity, so callers can iterate straight away.
     */
    public List<String> getListOwnedProducts() {
        return mBillingProcessor != null ? mBillingProcessor.listOwnedProducts() : new ArrayList<>();
    }

    public List<String> getListOwnedSubscriptions() {
        return mBillingProcessor != null ? mBillingProcessor.listOwnedSubscriptions() : new ArrayList<>();
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        return mBillingProcessor.getPurchaseTransactionDetails(productId);
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return mBillingProcessor.getSubscriptionTransactionDetails(productId);
    }

    /**
     * Null before setActivity; otherwise returns whatever the library holds for the id.
     */
    public SkuDetails getPurchaseSkuDetails(String productId) {
        return mBillingProcessor != null ? mBillingProcessor.getPurchaseListingDetails(productId) : null;
    }

    public SkuDetails getSubscriptionSkuDetails(String productId) {
        return mBillingProcessor != null ? mBillingProcessor.getSubscriptionListingDetails(productId) : null;
    }

    /**
     * Must be fed from the activity's onActivityResult so the library can finish a purchase; false
     * when there is no processor or the library does not take the result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mBillingProcessor != null && mBillingProcessor.handleActivityResult(requestCode, resultCode, data);
    }

    /** "subscription" for the bundle's subscriptions, "product" for anything else. */
    public String getProductType(String productId) {
        // A null subscription array makes every id a product; productId must not be null, since
        // equals is called on it.
        JSONArray subscriptions = Bundle.getInstance().getAppSubscriptions();
        for (int i = 0; subscriptions != null && i < subscriptions.length(); i++) {
            if (productId.equals(subscriptions.optString(i))) return "subscription";
        }
        return "product";
    }

    private SkuDetails getSkuDetails(String productId) {
        return getProductType(productId).equals("subscription") ? getSubscriptionSkuDetails(productId) : getPurchaseSkuDetails(productId);
    }

    /**
     * Returns 0 when the store has no details, for example before setActivity or for an unknown
     * id, so 0 cannot tell a free item from an unknown one.
     */
    public double getProductPrice(String productId) {
        SkuDetails sku = getSkuDetails(productId);
        return sku != null ? sku.priceValue : 0;
    }

    /** The currency code of the product's price, empty when the store gave none. */
    public String getLocalePrice(String productId) {
        SkuDetails sku = getSkuDetails(productId);
        return sku != null ? sku.currency : "";
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (mListener != null) mListener.onProductPurchased(productId, details);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        if (mListener != null) mListener.onPurchaseHistoryRestored();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // The library gives no product id here, so the one from the latest purchase or subscribe
        // call is passed; it is null if neither has run.
        if (mListener != null) mListener.onBillingError(mProductId, errorCode, error);
    }

    /**
     * Nothing happens on connect; isInitialized reports the state instead.
     */
    @Override
    public void onBillingInitialized() {
    }
}
