/*
 * Checks that the greenDAO session from ApplicationManager has created the seven entity tables and
 * that DaoMaster.dropAllTables removes them all.
 */
package com.zenvalin.magazine.models;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.zenvalin.magazine.managers.ApplicationManager;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    private static int tableCount(Database db) {
        // Counts only the named tables in sqlite_master, so SQLite's own tables and any others do
        // not affect the result.
        try (Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN"
                + " ('ANNOTATION', 'ARTICLE', 'ASSET', 'BOOKMARK', 'CATEGORY', 'NOTE', 'PAGE')", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void sessionCreatesTheTablesAndTheMasterDropsThem() {
        DaoSession session = ApplicationManager.getInstance().getDaoSession();
        Database db = session.getDatabase();
        assertEquals(7, tableCount(db));
        // The second argument asks for DROP TABLE IF EXISTS, so a table already gone would not
        // make this throw.
        DaoMaster.dropAllTables(db, true);
        assertEquals(0, tableCount(db));
    }
}
