/*
 * A background job that deletes an issue's downloaded folder and then tells the issue's listener,
 * on the main thread, through onIssueDeleteFinished with an empty bundle.
 */
package com.zenvalin.magazine.utils.jobs;

import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

/**
 * Deletes a downloaded issue's folder.
 */
public class ArchiveIssueJob extends IssueJob {

    public ArchiveIssueJob(Issue issue) {
        super(issue);
    }

    @Override
    public void onRun() {
        AppConfiguration.deleteDirectory(mIssue.getFolder().getPath());
        notifyListener(listener -> listener.onIssueDeleteFinished(mIssue, new android.os.Bundle()));
    }
}
