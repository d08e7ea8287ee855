/*
 * Posts the reader's local notes, for one issue or for all, to the platform's readers/notes
 * endpoint, and on answer replaces those local notes with the returned list. Nothing happens
 * without a reader session. The answer is handled on the main thread through the network manager,
 * and failures, including a malformed answer, are only logged.
 */
package com.zenvalin.magazine.managers;

import com.zenvalin.magazine.models.Note;
import com.zenvalin.magazine.models.NoteDao;
import com.zenvalin.magazine.models.Reader;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends the reader's local notes to the platform and keeps the merged answer as the local notes.
 */
public class NoteManager {

    private static final NoteManager ourInstance = new NoteManager();

    public static NoteManager getInstance() {
        return ourInstance;
    }

    private NoteManager() {}

    public void syncNote() {
        syncNoteWithIssueId(null);
    }

    /** Syncs the notes of one issue, or all when issueId is null. */
    public void syncNoteWithIssueId(String issueId) {
        if (!Reader.getInstance().isUserSession()) {
            return;
        }

        try {
            JSONArray notes = new JSONArray();
            // Uses the same query as storeNotes, so the set sent is the set that later gets
            // replaced.
            for (Note note : query(issueId).list()) {
                JSONObject json = new JSONObject().put("issue_id", note.getIssueId()).put("text", note.getText());
                // Notes with no platform id are sent without one, leaving the platform to assign
                // it.
                notes.put(note.getNoteId() != null ? json.put("id", note.getNoteId()) : json);
            }
            JSONObject body = new JSONObject().put("notes", notes);
            // A top-level issue_id marks the sync as covering that one issue only.
            NetworkManager.getInstance().post("readers/notes", issueId != null ? body.put("issue_id", issueId) : body,
                    new NetworkManager.NetworkCallback() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // A missing "notes" array throws before storeNotes runs, leaving
                                // the local notes as they were.
                                storeNotes(issueId, new JSONObject(response).getJSONArray("notes"));
                            } catch (JSONException e) {
                                onFailure(e);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogManager.getInstance().addLog("error", "NoteManager - sync failed: " + error.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private QueryBuilder<Note> query(String issueId) {
        QueryBuilder<Note> query = ApplicationManager.getInstance().getDaoSession().getNoteDao().queryBuilder();
        return issueId != null ? query.where(NoteDao.Properties.IssueId.eq(issueId)) : query;
    }

    /**
     * Deletes every local note in the scope before inserting the platform's, so notes the platform
     * does not return are gone locally, and an empty array clears the scope; a missing "text"
     * becomes an empty string.
     */
    private void storeNotes(String issueId, JSONArray notes) throws JSONException {
        List<Note> local = query(issueId).list();
        NoteDao dao = ApplicationManager.getInstance().getDaoSession().getNoteDao();
        dao.deleteInTx(local);
        for (int i = 0; i < notes.length(); i++) {
            JSONObject note = notes.getJSONObject(i);
            dao.insert(new Note(null, note.getString("issue_id"), note.getString("id"), note.optString("text")));
        }
    }
}
