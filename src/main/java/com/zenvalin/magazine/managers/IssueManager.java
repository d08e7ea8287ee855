/*
 * Holds the shelf's issue list, built from the platform's JSON, and a second list of the issues
 * whose content is on the device, and tells one listener about loads and prices. setIssues
 * rebuilds both lists together, so the downloaded list only ever holds objects from the current
 * issue list. Lookups scan the list in order and return the first match. Prices come from the
 * in-app purchase manager's SKU details. Purchase state is set by the purchase manager, which
 * matches issues through getIssuesByProductIds.
 */
package com.zenvalin.magazine.managers;

import com.anjlab.android.iab.v3.SkuDetails;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.ShelfStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class IssueManager {

    /**
     * This class fires onIssuesListLoaded and onIssuesPriceLoaded itself; the purchase manager
     * fires onIssuesPurchasedListLoaded through getListener.
     */
    public interface IssueManagerListener {
        void onIssuesListLoaded();
        void onIssuesPriceLoaded(List<Issue> issues);
        void onIssuesPurchasedListLoaded(List<Issue> issues);
        void onIssueDownloadStarted(Issue issue, android.os.Bundle values);
        void onIssueDownloadProgressing(Issue issue, android.os.Bundle values);
        void onIssueDownloadFinished(Issue issue, android.os.Bundle values);
        void onIssueDownloadError(Issue issue, Throwable error);
        void onIssueUnzipStarted(Issue issue, android.os.Bundle values);
        void onIssueUnzipProgressing(Issue issue, android.os.Bundle values);
        void onIssueUnzipFinished(Issue issue, android.os.Bundle values);
        void onIssueUnzipError(Issue issue, Throwable error);
        void onIssueDeleteFinished(Issue issue, android.os.Bundle values);
        void onIssueDataChanged(Issue issue, android.os.Bundle values);
    }

    private static final IssueManager ourInstance = new IssueManager();

    public static IssueManager getInstance() {
        return ourInstance;
    }

    private IssueManager() {}

    private IssueManagerListener mListener;
    /**
     * setIssues replaces this list rather than clearing it, so a list returned earlier by
     * getIssues keeps the old issues.
     */
    private List<Issue> mIssues = new ArrayList<>();
    /**
     * Final and cleared in place, so a reference taken from getDownloadedIssues sees every later
     * change.
     */
    private final List<Issue> mDownloadedIssues = new ArrayList<>();

    public void setListener(IssueManagerListener listener) {
        mListener = listener;
    }

    /**
     * Package-private, so other managers in this package can fire events to the same listener.
     */
    IssueManagerListener getListener() {
        return mListener;
    }

    /**
     * A null array leaves both lists empty; entries that are not JSON objects are skipped.
     */
    void setIssues(JSONArray issues) {
        mIssues = new ArrayList<>();
        mDownloadedIssues.clear();
        for (int i = 0; issues != null && i < issues.length(); i++) {
            JSONObject data = issues.optJSONObject(i);
            if (data != null) {
                Issue issue = new Issue(data);
                mIssues.add(issue);
                // Must run before the update check below, which asks whether the issue is in the
                // downloaded list.
                updateDownloadedIssue(issue);
                // A downloaded issue has an update when the platform's date differs from the one
                // recorded when it was downloaded.
                issue.setUpdateAvailable(mDownloadedIssues.contains(issue)
                        && !Objects.equals(issue.getLastUpdated(), ShelfStatus.getInstance().getLastUpdatedForIssue(issue.getName())));
            }
        }

        // Fired once, after every issue has been built.
        if (mListener != null) {
            mListener.onIssuesListLoaded();
        }
    }

    public List<Issue> getIssues() {
        return mIssues;
    }

    /**
     * Returns the first match in list order, or null when nothing matches or the list is empty.
     */
    private Issue find(Predicate<Issue> condition) {
        for (Issue issue : mIssues) {
            if (condition.test(issue)) return issue;
        }
        return null;
    }

    public Issue getIssueById(String id) {
        return find(issue -> issue.getID().equals(id));
    }

    public Issue getIssueByName(String name) {
        return find(issue -> issue.getName().equals(name));
    }

    public Issue getIssueByProductId(String productId) {
        // productId must not be null; issues without a product id never match.
        return find(issue -> productId.equals(issue.getProductId()));
    }

    public List<Issue> getDownloadedIssues() {
        return mDownloadedIssues;
    }

    /** Adds the issue to the downloaded ones when its content is there, else removes it. */
    public void updateDownloadedIssue(Issue issue) {
        // Removing first means an issue is never listed twice, and any status other than
        // "downloaded" just drops it.
        mDownloadedIssues.remove(issue);
        if (issue.getIssueStatus().equals("downloaded")) {
            mDownloadedIssues.add(issue);
        }
    }

    public boolean isIssueDownloaded() {
        return !mDownloadedIssues.isEmpty();
    }

    /** Gives each priced issue the store's SKU details, then tells the listener which have one. */
    public void updateIssuePrice() {
        // An issue whose product id has no SKU gets a null SKU, replacing any earlier one, and is
        // left out of the list passed to the listener.
        List<Issue> priced = new ArrayList<>();
        for (Issue issue : mIssues) {
            if (issue.getProductId() != null) {
                // Always uses the one-time purchase details, never the subscription ones.
                issue.setSku(InAppPurchaseManager.getInstance().getPurchaseSkuDetails(issue.getProductId()));
                if (issue.getSku() != null) priced.add(issue);
            }
        }
        if (mListener != null) {
            mListener.onIssuesPriceLoaded(priced);
        }
    }

    public List<SkuDetails> getSubscriptionSkus() {
        List<SkuDetails> skus = new ArrayList<>();
        // Ids without SKU details are dropped, so the result can be shorter than the bundle's
        // list, or empty before billing is set up.
        JSONArray subscriptions = Bundle.getInstance().getAppSubscriptions();
        for (int i = 0; subscriptions != null && i < subscriptions.length(); i++) {
            SkuDetails sku = InAppPurchaseManager.getInstance().getSubscriptionSkuDetails(subscriptions.optString(i));
            if (sku != null) skus.add(sku);
        }
        return skus;
    }

    /**
     * productIds must not be null; an id with no issue is skipped, and a repeated id adds the same
     * issue again.
     */
    public List<Issue> getIssuesByProductIds(JSONArray productIds) {
        List<Issue> issues = new ArrayList<>();
        for (int i = 0; i < productIds.length(); i++) {
            Issue issue = getIssueByProductId(productIds.optString(i));
            if (issue != null) issues.add(issue);
        }
        return issues;
    }

    /**
     * True when any issue is sold, whether or not its price has loaded.
     */
    public boolean isHasPriceIssues() {
        return find(issue -> issue.getProductId() != null) != null;
    }

    public boolean isIssuePurchased() {
        return find(Issue::isPurchased) != null;
    }
}
