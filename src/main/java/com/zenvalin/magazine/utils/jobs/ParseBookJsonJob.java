package com.zenvalin.magazine.utils.jobs;

import com.zenvalin.magazine.models.Book;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.ParseBookJsonCompleteEvent;
import com.zenvalin.magazine.utils.events.ParseBookJsonErrorEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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
            JSONObject json = new JSONObject(Files.readString(new File(mIssue.getFolder(), "book.json").toPath()));
            EventBus.getDefault().post(new ParseBookJsonCompleteEvent(new Book(json, mIssue.getName()), mIssue));
        } catch (IOException | JSONException e) {
            EventBus.getDefault().post(new ParseBookJsonErrorEvent(mIssue));
        }
    }
}
