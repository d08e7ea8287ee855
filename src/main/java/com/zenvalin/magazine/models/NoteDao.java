/*
 * Maps Note objects to and from the NOTE table for greenDAO's AbstractDao, which calls these hooks
 * on insert, update and load. The columns keep one order everywhere: id, issueId, noteId, text.
 * That order sets the CREATE TABLE layout, the 1-based bind indexes and the 0-based cursor
 * offsets. A null field is left unbound and stored as SQL NULL, which is how an unsynced note
 * keeps a NULL NOTE_ID.
 */
package com.zenvalin.magazine.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTE".
*/
public class NoteDao extends AbstractDao<Note, Long> {

    public static final String TABLENAME = "NOTE";

    /**
     * Properties of entity Note.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Issue uses IssueId in its delete query, so renaming this column also changes that query.
         */
        public final static Property IssueId = new Property(1, String.class, "issueId", false, "ISSUE_ID");
        public final static Property NoteId = new Property(2, String.class, "noteId", false, "NOTE_ID");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
    }

    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, an existing table is left alone. With false, execSQL
        // throws if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"ISSUE_ID\" TEXT," + // 1: issueId
                "\"NOTE_ID\" TEXT," + // 2: noteId
                "\"TEXT\" TEXT );"); // 3: text
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE\"";
        db.execSQL(sql);
    }

    /**
     * Bindings are cleared first because the statement can be reused. Without that, a note with a
     * null noteId would inherit the previous note's value. A null id is left unbound, so SQLite
     * assigns the next AUTOINCREMENT key on insert.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Note entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String issueId = entity.getIssueId();
        if (issueId != null) {
            stmt.bindString(2, issueId);
        }

        String noteId = entity.getNoteId();
        if (noteId != null) {
            stmt.bindString(3, noteId);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
    }

    /**
     * Identical binding for the platform statement type. Any column change must be made in both
     * overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Note entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String issueId = entity.getIssueId();
        if (issueId != null) {
            stmt.bindString(2, issueId);
        }

        String noteId = entity.getNoteId();
        if (noteId != null) {
            stmt.bindString(3, noteId);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
    }

    /**
     * Offset is where this entity's columns begin in the cursor. The key sits at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Note from the four columns starting at offset. Each isNull check maps SQL NULL
     * to Java null.
     */
    @Override
    public Note readEntity(Cursor cursor, int offset) {
        Note entity = new Note( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // issueId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // noteId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // text
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing Note, id included, so the object matches the row.
     */
    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIssueId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNoteId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /**
     * Puts the assigned row id on the entity. For example, inserting into an empty table gives 1,
     * and later updates of this Note target row 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(Note entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Gives null for a null entity and for one that was never inserted.
     */
    @Override
    public Long getKey(Note entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The entity must not be null. A null id means no row exists for it yet.
     */
    @Override
    public boolean hasKey(Note entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows updates and in-place refreshes of Note rows.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
