/*
 * A background job that reads the issue's book and reports only through the EventBus: a completion
 * event carrying the Book and the issue, or an error event when reading or parsing throws. The
 * issue's listener isn't called.
 */
package com.zenvalin.magazine.utils.jobs;

import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.ParseBookJsonCompleteEvent;
import com.zenvalin.magazine.utils.events.ParseBookJsonErrorEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

import java.io.IOException;

/**
 * Reads a downloaded issue's book.json, so that the shelf can open the issue.
 */
public class ParseBookJsonJob extends IssueJob {

    public ParseBookJsonJob(Issue issue) {
        super(issue);
    }

    @Override
    public void onRun() {
        try {
            EventBus.getDefault().post(new ParseBookJsonCompleteEvent(mIssue.readBook(), mIssue));
        } catch (IOException | JSONException e) {
            EventBus.getDefault().post(new ParseBookJsonErrorEvent(mIssue));
        }
    }
}
