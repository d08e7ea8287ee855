/*
 * Holds one PAGE row: the local key, the issue it belongs to, its position and the file name taken
 * from the book's contents. PageDao reads and writes it.
 */
package com.zenvalin.magazine.models;

/**
 * Entity mapped to table "PAGE".
 * A page of a downloaded issue, in its book's order.
 */
public class Page {

    private Long id;
    private String issueId;
    /**
     * Zero-based position in the book's contents list. As a primitive int it is never null, which
     * matches the NOT NULL column.
     */
    private int pageOrder;
    private String file;

    public Page(Long id, String issueId, int pageOrder, String file) {
        this.id = id;
        this.issueId = issueId;
        this.pageOrder = pageOrder;
        this.file = file;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public int getPageOrder() {
        return pageOrder;
    }

    public void setPageOrder(int pageOrder) {
        this.pageOrder = pageOrder;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

}
