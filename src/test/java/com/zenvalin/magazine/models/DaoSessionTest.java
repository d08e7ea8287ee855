package com.zenvalin.magazine.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.zenvalin.magazine.managers.ApplicationManager;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    private static int tableCount(Database db) {
        try (Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN"
                + " ('ANNOTATION', 'ARTICLE', 'ASSET', 'BOOKMARK', 'CATEGORY', 'NOTE', 'PAGE')", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void sessionCreatesTablesAndDaosWriteAndRead() {
        DaoSession session = ApplicationManager.getInstance().getDaoSession();
        Database db = session.getDatabase();
        assertEquals(7, tableCount(db));

        long articleKey = session.getArticleDao().insert(new Article(null, 42L, "Title", "<p>Body</p>"));
        long noteKey = session.getNoteDao().insert(new Note(null, "issue-1", null, "A note"));
        session.clear();

        Article article = session.getArticleDao().load(articleKey);
        assertEquals(Long.valueOf(42), article.getArticleId());
        assertEquals("<p>Body</p>", article.getContent());
        Note note = session.getNoteDao().load(noteKey);
        assertEquals("issue-1", note.getIssueId());
        assertNull(note.getNoteId());
        assertEquals("A note", note.getText());

        DaoMaster.dropAllTables(db, true);
        assertEquals(0, tableCount(db));
    }
}
