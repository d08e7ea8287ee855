/*
 * An immutable event carrying the issue whose download or unzip failed, plus the cause.
 * DownloadIssueJob posts it on the EventBus after it has notified the issue's listener.
 */
package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

public class DownloadIssueErrorEvent {

    private final Issue mIssue;
    private final Throwable mThrowable;

    public DownloadIssueErrorEvent(Issue issue, Throwable throwable) {
        mIssue = issue;
        mThrowable = throwable;
    }

    public Issue getIssue() {
        return mIssue;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }
}
