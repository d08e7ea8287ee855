/*
 * Reads an issue's fields from its JSON on demand and keeps the shelf state beside it in mutable
 * fields: status, progress, purchase and update flags, SKU and listener. Status is computed in the
 * constructor and again whenever purchase changes, and setStatus can override it with states such
 * as the ones isDownloading checks. Downloaded content lives in a folder named after the issue.
 * extractIssueContent turns that folder's book.json into PAGE rows, and deleteIssueContent removes
 * those rows along with the issue's notes.
 */
package com.zenvalin.magazine.models;

import com.anjlab.android.iab.v3.SkuDetails;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.IssueManager;
import com.zenvalin.magazine.utils.jobs.DownloadIssueJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An issue of the shelf, built from the platform's JSON, with the status the shelf shows for it.
 */
public class Issue {

    private final JSONObject mData;
    private String mStatus;
    private boolean mPurchased;
    private boolean isUpdating;
    private boolean isUpdateAvailable;
    private int mProgress;
    private SkuDetails mSku;
    private IssueManager.IssueManagerListener mListener;

    public Issue(JSONObject data) {
        mData = data;
        // mPurchased is still false at this point, so the first status is never "purchased". It
        // becomes "purchased" only through setPurchased.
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
        // A missing product_id gives null rather than an empty string. That is what the null check
        // in getIssueStatus tests.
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
        // The folder check comes first, so a downloaded issue stays "downloaded" whether or not it
        // was bought. Example: with no folder, not purchased, product_id "p1" and price 2.5, the
        // result is "purchasable". With no price key, optDouble reads 0, so the result is
        // "unlockable" if unlock_type is non-empty and "remote" otherwise.
        if (getFolder().isDirectory()) {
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

    public boolean isDownloading() {
        // Only the three transfer states count. A status of "downloaded" or "purchased" returns
        // false.
        return Arrays.asList("connecting", "downloading", "extracting").contains(mStatus);
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    public void setUpdating(boolean updating) {
        isUpdating = updating;
    }

    public boolean isUpdateAvailable() {
        return isUpdateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        isUpdateAvailable = updateAvailable;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public File getFolder() {
        return new File(AppConfiguration.getMagazinesDirectory(), getName());
    }

    public void startDownloadIssueJob() {
        // Queues the job and returns at once. The job receives this same Issue object.
        ApplicationManager.getInstance().getJobManager().addJobInBackground(new DownloadIssueJob(this));
    }

    /** The downloaded issue's book.json. */
    public Book readBook() throws IOException, JSONException {
        // Throws IOException when the folder has no readable book.json. Throws JSONException when
        // the file is not a JSON object or has no contents array.
        return new Book(new JSONObject(Files.readString(new File(getFolder(), "book.json").toPath())), getName());
    }

    /** Stores the pages that the downloaded issue's book lists. */
    public void extractIssueContent() {
        // Old rows are deleted first, so extracting again replaces the issue's pages instead of
        // duplicating them.
        deletePages();
        try {
            List<String> contents = readBook().getContents();
            for (int i = 0; i < contents.size(); i++) {
                // The list index becomes pageOrder, so the first entry in contents is page 0. The
                // null id lets the table assign the key.
                getDaoSession().getPageDao().insert(new Page(null, getID(), i, contents.get(i)));
            }
        } catch (IOException | JSONException e) {
            // A read or parse failure is only printed. Because the old pages were already deleted,
            // the issue is left with no PAGE rows.
            e.printStackTrace();
        }
    }

    /** Removes the stored pages and notes of a deleted issue. */
    public void deleteIssueContent() {
        deletePages();
        // This is a single SQL delete. Note objects already loaded into greenDAO's identity scope
        // are not detached.
        getDaoSession().getNoteDao().queryBuilder().where(NoteDao.Properties.IssueId.eq(getID()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private void deletePages() {
        getDaoSession().getPageDao().queryBuilder().where(PageDao.Properties.IssueId.eq(getID()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private static DaoSession getDaoSession() {
        return ApplicationManager.getInstance().getDaoSession();
    }

    public SkuDetails getSku() {
        return mSku;
    }

    public void setSku(SkuDetails sku) {
        mSku = sku;
    }

    public boolean isPurchased() {
        return mPurchased;
    }

    public void setPurchased(boolean purchased) {
        mPurchased = purchased;
        // Keeps mStatus in step with the purchase, but it also replaces any status set through
        // setStatus, such as a download state.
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
            // Adds status and progress to a copy parsed from mData's text, so mData itself never
            // changes. If that fails, the bare data is returned.
            return new JSONObject(mData.toString()).put("status", mStatus).put("progress", mProgress);
        } catch (JSONException e) {
            return mData;
        }
    }
}
