/*
 * Sets up the greenDAO schema for seven entity tables. Static helpers create or drop every table
 * in one fixed order. The constructor registers each DAO class so the base class builds a config
 * for it in daoConfigMap, and each session is made from that shared map with its own identity
 * scope. The nested open helpers compare the database file's stored version with SCHEMA_VERSION.
 * On a new file, onCreate builds all tables; DevOpenHelper meets any version change by dropping
 * and recreating them, which loses the stored rows.
 */
package com.zenvalin.magazine.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to both the DAO master and the open helpers, so raising it makes an existing database
     * file run onUpgrade the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each table that already exists is skipped instead of causing an
        // error.
        AnnotationDao.createTable(db, ifNotExists);
        ArticleDao.createTable(db, ifNotExists);
        AssetDao.createTable(db, ifNotExists);
        BookmarkDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        PageDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a database that lacks some of these tables is still dropped without
        // an error.
        AnnotationDao.dropTable(db, ifExists);
        ArticleDao.dropTable(db, ifExists);
        AssetDao.dropTable(db, ifExists);
        BookmarkDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        PageDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade before it
        // returns, so every table exists before the session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    /**
     * Wraps the platform database in greenDAO's Database adapter and then does the same
     * registration as the constructor below.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each call adds an entry to daoConfigMap. A DAO left out here would be missing from the
        // map that DaoSession reads.
        registerDaoClass(AnnotationDao.class);
        registerDaoClass(ArticleDao.class);
        registerDaoClass(AssetDao.class);
        registerDaoClass(BookmarkDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(NoteDao.class);
        registerDaoClass(PageDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because a new file has no tables yet. If a table already existed, its
            // CREATE statement would fail instead of being skipped.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The tables must be dropped first, because onCreate then creates them without an
            // if-not-exists guard.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
}
