/*
 * An immutable event naming the issue whose book couldn't be read or parsed. It doesn't carry the
 * cause.
 */
package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

public class ParseBookJsonErrorEvent {

    private final Issue mIssue;

    public ParseBookJsonErrorEvent(Issue issue) {
        mIssue = issue;
    }

    public Issue getIssue() {
        return mIssue;
    }
}
