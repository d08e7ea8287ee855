/*
 * Maps Asset objects to the single-column ASSET table for greenDAO's AbstractDao. The only stored
 * value is the _id key. Inserting an Asset with a null id therefore just makes SQLite assign the
 * next AUTOINCREMENT value and hands it back to the entity.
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
 * DAO for table "ASSET".
*/
public class AssetDao extends AbstractDao<Asset, Long> {

    public static final String TABLENAME = "ASSET";

    /**
     * Properties of entity Asset.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset used when reading. The bind index is that ordinal plus
         * one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public AssetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes creation do nothing when the table already exists. Without it,
        // execSQL throws on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET\"";
        db.execSQL(sql);
    }

    /**
     * Bindings are cleared first because a reused statement keeps earlier values. A null id then
     * stays unbound, inserts as NULL and gets a fresh key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Asset entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform statement type, so the two must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Asset entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Turns SQL NULL into Java null instead of the 0 that getLong would return.
     */
    @Override
    public Asset readEntity(Cursor cursor, int offset) {
        Asset entity = new Asset( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Asset entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    /**
     * Writes the new row id back, so a later update or delete of the same object reaches that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Asset entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Asset entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The entity must not be null. A null id means the row was never inserted.
     */
    @Override
    public boolean hasKey(Asset entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
