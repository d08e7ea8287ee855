/*
 * Keeps one JSON object of shelf timestamps in a lazily made singleton, restored from preferences
 * on first use. The setters change only the in-memory object, and nothing is persisted until
 * save() writes the whole object back under one key, so callers batch their updates and then save.
 * Per-issue values share the object with the bundle timestamp and are told apart by an "issue_"
 * key prefix.
 */
package com.zenvalin.magazine.models;

import com.zenvalin.magazine.managers.SharedPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the shelf recorded about the JS bundle and the downloaded issues, kept in preferences
 * across launches once saved.
 */
public class ShelfStatus {

    private static final String KEY_SHELF_STATUS = "com.zenvalin.magazine.SHELF_STATUS";
    private static final String KEY_SHELF_LAST_UPDATE = "shelf_last_update";

    private static ShelfStatus ourInstance;

    public static ShelfStatus getInstance() {
        if (ourInstance == null) {
            ourInstance = new ShelfStatus();
        }
        return ourInstance;
    }

    private JSONObject mStatus = new JSONObject();

    /**
     * If nothing was saved, or the saved text can't be parsed, the empty object stays and every
     * getter returns null.
     */
    private ShelfStatus() {
        String saved = SharedPreferenceManager.getInstance().getStringWithKey(KEY_SHELF_STATUS);
        if (saved != null) {
            try {
                mStatus = new JSONObject(saved);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getShelfLastUpdate() {
        return mStatus.optString(KEY_SHELF_LAST_UPDATE, null);
    }

    public void setShelfLastUpdate(String lastUpdate) {
        try {
            mStatus.put(KEY_SHELF_LAST_UPDATE, lastUpdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLastUpdatedForIssue(String issueName) {
        // For an issue named "may" the key is "issue_may", and the prefix keeps issue keys apart
        // from shelf_last_update.
        return mStatus.optString("issue_" + issueName, null);
    }

    /**
     * Takes the value first and the issue name second.
     */
    public void setLastUpdatedForIssue(String lastUpdated, String issueName) {
        try {
            mStatus.put("issue_" + issueName, lastUpdated);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the stored copy with everything set since launch.
     */
    public void save() {
        SharedPreferenceManager.getInstance().saveStringWithKey(KEY_SHELF_STATUS, mStatus.toString());
    }
}
