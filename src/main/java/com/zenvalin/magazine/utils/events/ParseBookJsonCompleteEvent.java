/*
 * An immutable event pairing a parsed Book with its Issue. ParseBookJsonJob posts it once the
 * issue's book has been read successfully.
 */
package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Book;
import com.zenvalin.magazine.models.Issue;

public class ParseBookJsonCompleteEvent {

    private final Book mBook;
    private final Issue mIssue;

    public ParseBookJsonCompleteEvent(Book book, Issue issue) {
        mBook = book;
        mIssue = issue;
    }

    public Book getBook() {
        return mBook;
    }

    public Issue getIssue() {
        return mIssue;
    }
}
