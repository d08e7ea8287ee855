package com.zenvalin.magazine.models;

import com.zenvalin.magazine.managers.IssueManager;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An issue of the shelf, built from the platform's JSON, with the status the shelf shows for it.
 */
public class Issue {

    private JSONObject mData;
    private String mStatus;
    private boolean mPurchased;
    private IssueManager.IssueManagerListener mListener;

    public Issue(JSONObject data) {
        mData = data;
        mStatus = getIssueStatus();
    }

    public String getID() {
        return mData.optString("id");
    }

    public String getName() {
        return mData.optString("name");
    }

    public String getTitle() {
        return mData.optString("title");
    }

    public String getProductId() {
        return mData.optString("product_id", null);
    }

    public String getLastUpdated() {
        return mData.optString("last_updated", null);
    }

    public String getUnlockType() {
        return mData.optString("unlock_type");
    }

    public List<String> getPreviewUrls() {
        List<String> urls = new ArrayList<>();
        JSONArray previewUrls = mData.optJSONArray("preview_urls");
        for (int i = 0; previewUrls != null && i < previewUrls.length(); i++) {
            urls.add(previewUrls.optString(i));
        }
        return urls;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    /**
     * The status that the issue's data gives: downloaded when its content is in the magazines folder,
     * else purchased when owned, purchasable when it has a product and a price, unlockable when it has
     * an unlock type, remote otherwise.
     */
    public String getIssueStatus() {
        if (new File(AppConfiguration.getMagazinesDirectory(), getName()).isDirectory()) {
            return "downloaded";
        }
        if (mPurchased) {
            return "purchased";
        }
        if (getProductId() != null && mData.optDouble("price", 0) > 0) {
            return "purchasable";
        }
        return getUnlockType().length() > 0 ? "unlockable" : "remote";
    }

    public boolean isPurchased() {
        return mPurchased;
    }

    public void setPurchased(boolean purchased) {
        mPurchased = purchased;
        mStatus = getIssueStatus();
    }

    public IssueManager.IssueManagerListener getListener() {
        return mListener;
    }

    public void setListener(IssueManager.IssueManagerListener listener) {
        mListener = listener;
    }

    /** The issue's data with its status, as the shelf gets it. */
    public JSONObject toJSON() {
        try {
            return new JSONObject(mData.toString()).put("status", mStatus);
        } catch (JSONException e) {
            return mData;
        }
    }
}
