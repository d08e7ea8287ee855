package com.zenvalin.magazine.managers;

import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.ShelfStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class IssueManager {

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
    private List<Issue> mIssues = new ArrayList<>();
    private final List<Issue> mDownloadedIssues = new ArrayList<>();

    public void setListener(IssueManagerListener listener) {
        mListener = listener;
    }

    void setIssues(JSONArray issues) {
        mIssues = new ArrayList<>();
        mDownloadedIssues.clear();
        for (int i = 0; issues != null && i < issues.length(); i++) {
            JSONObject data = issues.optJSONObject(i);
            if (data != null) {
                Issue issue = new Issue(data);
                mIssues.add(issue);
                updateDownloadedIssue(issue);
                // A downloaded issue has an update when the platform's date differs from the one
                // recorded when it was downloaded.
                issue.setUpdateAvailable(mDownloadedIssues.contains(issue)
                        && !Objects.equals(issue.getLastUpdated(), ShelfStatus.getInstance().getLastUpdatedForIssue(issue.getName())));
            }
        }

        if (mListener != null) {
            mListener.onIssuesListLoaded();
        }
    }

    public List<Issue> getIssues() {
        return mIssues;
    }

    public Issue getIssueById(String id) {
        for (Issue issue : mIssues) {
            if (issue.getID().equals(id)) return issue;
        }
        return null;
    }

    public Issue getIssueByName(String name) {
        for (Issue issue : mIssues) {
            if (issue.getName().equals(name)) return issue;
        }
        return null;
    }

    public Issue getIssueByProductId(String productId) {
        for (Issue issue : mIssues) {
            if (productId.equals(issue.getProductId())) return issue;
        }
        return null;
    }

    public List<Issue> getDownloadedIssues() {
        return mDownloadedIssues;
    }

    /** Adds the issue to the downloaded ones when its content is there, else removes it. */
    public void updateDownloadedIssue(Issue issue) {
        mDownloadedIssues.remove(issue);
        if (issue.getIssueStatus().equals("downloaded")) {
            mDownloadedIssues.add(issue);
        }
    }

    public boolean isIssueDownloaded() {
        return !mDownloadedIssues.isEmpty();
    }
}
