/*
 * Maps Page objects to and from the PAGE table for greenDAO's AbstractDao. Issue inserts one row
 * per book entry and deletes them by IssueId. The column order id, issueId, pageOrder, file is
 * shared by CREATE TABLE, the 1-based bind indexes and the 0-based cursor offsets. Unlike the
 * nullable fields, pageOrder is always bound and always read directly.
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
 * DAO for table "PAGE".
*/
public class PageDao extends AbstractDao<Page, Long> {

    public static final String TABLENAME = "PAGE";

    /**
     * Properties of entity Page.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IssueId = new Property(1, String.class, "issueId", false, "ISSUE_ID");
        /**
         * Declared with int.class, not a wrapper, which is why its column is NOT NULL and it needs
         * no null handling.
         */
        public final static Property PageOrder = new Property(2, int.class, "pageOrder", false, "PAGE_ORDER");
        public final static Property File = new Property(3, String.class, "file", false, "FILE");
    }

    public PageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, an existing table is left alone. With false, execSQL
        // throws if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"ISSUE_ID\" TEXT," + // 1: issueId
                "\"PAGE_ORDER\" INTEGER NOT NULL," + // 2: pageOrder
                "\"FILE\" TEXT );"); // 3: file
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE\"";
        db.execSQL(sql);
    }

    /**
     * Bindings are cleared first because a reused statement would otherwise keep the previous
     * page's issueId or file when this page's value is null. A null id stays unbound, so the table
     * assigns the key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Page entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String issueId = entity.getIssueId();
        if (issueId != null) {
            stmt.bindString(2, issueId);
        }
        // Always bound, since the int cannot be null and the column rejects NULL. Page 0 is stored
        // as 0, not left empty.
        stmt.bindLong(3, entity.getPageOrder());

        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(4, file);
        }
    }

    /**
     * Same binding for the platform statement type. Both overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Page entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String issueId = entity.getIssueId();
        if (issueId != null) {
            stmt.bindString(2, issueId);
        }
        stmt.bindLong(3, entity.getPageOrder());

        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(4, file);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Page from the columns starting at offset. pageOrder is read with getInt and no
     * isNull check, because the NOT NULL column always holds a value.
     */
    @Override
    public Page readEntity(Cursor cursor, int offset) {
        Page entity = new Page( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // issueId
            cursor.getInt(offset + 2), // pageOrder
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // file
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing Page, id included, so the object matches the current
     * row.
     */
    @Override
    public void readEntity(Cursor cursor, Page entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIssueId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPageOrder(cursor.getInt(offset + 2));
        entity.setFile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /**
     * Stores the assigned row id on the entity, so later updates or deletes of this object reach
     * its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Page entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Gives null for a null entity and for one that was never inserted.
     */
    @Override
    public Long getKey(Page entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The entity must not be null. A null id means it has no row yet.
     */
    @Override
    public boolean hasKey(Page entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao update and refresh Page entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
