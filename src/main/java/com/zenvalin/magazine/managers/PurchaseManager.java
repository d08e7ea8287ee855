/*
 * Loads, from readers/purchases, the product ids the reader owns and the subscribed flag, then
 * marks the matching issues of the issue manager as purchased and tells its listener. Without a
 * session both values are reset and no request is made. Issues are matched against the current
 * issue list, so that list should be loaded first; issues added later are not marked.
 */
package com.zenvalin.magazine.managers;

import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * What the signed-in reader owns at the platform: product ids and a subscription.
 */
public class PurchaseManager {

    private static final PurchaseManager ourInstance = new PurchaseManager();

    public static PurchaseManager getInstance() {
        return ourInstance;
    }

    private PurchaseManager() {}

    /**
     * Starts empty, never null, and is replaced whole on each load.
     */
    private JSONArray mPurchasedProductIds = new JSONArray();
    private boolean isSubscribed;

    public void loadPurchasedData() {
        if (!Reader.getInstance().isUserSession()) {
            mPurchasedProductIds = new JSONArray();
            isSubscribed = false;
            return;
        }

        NetworkManager.getInstance().get("readers/purchases", null, new NetworkManager.NetworkCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject purchases = new JSONObject(body);
                    // product_ids is required: when it is missing, the exception reaches onFailure
                    // before anything has changed. "subscribed" defaults to false.
                    mPurchasedProductIds = purchases.getJSONArray("product_ids");
                    isSubscribed = purchases.optBoolean("subscribed");
                } catch (JSONException e) {
                    onFailure(e);
                    return;
                }

                List<Issue> issues = IssueManager.getInstance().getIssuesByProductIds(mPurchasedProductIds);
                for (Issue issue : issues) {
                    // Only ever set to true; an issue that is no longer owned keeps its mark until
                    // the issues are rebuilt.
                    issue.setPurchased(true);
                }
                if (IssueManager.getInstance().getListener() != null) {
                    IssueManager.getInstance().getListener().onIssuesPurchasedListLoaded(issues);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogManager.getInstance().addLog("error", "PurchaseManager - purchased data not loaded: " + error.getMessage());
            }
        });
    }

    public JSONArray getPurchasedProductIds() {
        return mPurchasedProductIds;
    }

    public boolean getIsSubscribed() {
        return isSubscribed;
    }
}
