/*
 * The base for per-issue jobs. The constructor fixes priority 1 and the issue, and notifyListener
 * lets subclasses reach the issue's IssueManagerListener from any thread. A throwable never
 * triggers a rerun, and adding or cancelling a job does nothing extra.
 */
package com.zenvalin.magazine.utils.jobs;

import android.os.Handler;
import android.os.Looper;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zenvalin.magazine.managers.IssueManager;
import com.zenvalin.magazine.models.Issue;

import java.util.function.Consumer;

/**
 * A background job on one issue that tells the issue's listener on the main thread; it runs once.
 */
abstract class IssueJob extends Job {

    protected final Issue mIssue;

    IssueJob(Issue issue) {
        super(new Params(1));
        mIssue = issue;
    }

    /**
     * Posts to the main looper and reads the listener only when the post runs. A listener set or
     * cleared in between is therefore honoured, and a null one is skipped.
     */
    protected void notifyListener(Consumer<IssueManager.IssueManagerListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mIssue.getListener() != null) {
                call.accept(mIssue.getListener());
            }
        });
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
