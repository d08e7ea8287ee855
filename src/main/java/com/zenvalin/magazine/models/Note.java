/*
 * Holds one NOTE row in memory: the local key, the owning issue, the platform's note id and the
 * text. NoteDao copies it to and from the table.
 */
package com.zenvalin.magazine.models;

/**
 * Entity mapped to table "NOTE".
 * A reader's note on an issue; noteId is the platform's id, null until the note is synced.
 */
public class Note {

    private Long id;
    /**
     * Holds the value of Issue.getID(). deleteIssueContent uses this column to delete all of an
     * issue's notes at once.
     */
    private String issueId;
    private String noteId;
    private String text;

    public Note(Long id, String issueId, String noteId, String text) {
        this.id = id;
        this.issueId = issueId;
        this.noteId = noteId;
        this.text = text;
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

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
