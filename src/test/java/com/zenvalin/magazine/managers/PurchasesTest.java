/*
 * Exercises purchases and note sync for a signed-in reader against a local platform server. Setup
 * loads the catalogue data and waits for the local cache, so issue lookups by id work, then
 * installs a proxy listener on IssueManager that only records the names of the methods called.
 * Tests sign in through signIn; tearDown logs out without posting the session event and clears the
 * listener, so the singletons start clean in the next test.
 */
package com.zenvalin.magazine.managers;

import static com.zenvalin.magazine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvalin.magazine.TestSupport;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.Note;
import com.zenvalin.magazine.models.NoteDao;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.platform.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    private PlatformServer server;
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startPlatform();
        DataManager.getInstance().setListener(null);
        DataManager.getInstance().downloadData();
        waitFor(() -> DataManager.getInstance().isLocalCacheAvailable());
        // The handler records the method name and always returns null, which suits listener
        // methods that return nothing.
        IssueManager.getInstance().setListener((IssueManager.IssueManagerListener) Proxy.newProxyInstance(
                IssueManager.IssueManagerListener.class.getClassLoader(), new Class<?>[] {IssueManager.IssueManagerListener.class},
                (proxy, method, args) -> calls.add(method.getName()) ? null : null));
    }

    @After
    public void tearDown() {
        Reader.getInstance().logoutUser(null, false);
        IssueManager.getInstance().setListener(null);
        server.stop();
    }

    private void signIn() throws Exception {
        JSONObject credentials = new JSONObject().put("email", "reader@magazine.example").put("password", "secret1");
        // Goes through TestSupport.await so the sign-in completes before the session is checked.
        TestSupport.await(callback -> Reader.getInstance().signIn(credentials, false, callback));
    }

    @Test
    public void purchasedDataMarksTheReadersIssues() throws Exception {
        PurchaseManager.getInstance().loadPurchasedData();
        // Before sign-in there is no reader, so the purchased ids come back empty.
        assertEquals(0, PurchaseManager.getInstance().getPurchasedProductIds().length());

        signIn();
        assertTrue(Reader.getInstance().isUserSession());
        JSONObject code = new JSONObject().put("code", "GIFT2026");
        TestSupport.await(callback -> NetworkManager.getInstance().post("readers/redeem", code, callback));
        // Loading again after the code is redeemed must mark issue 2; the wait is on the listener
        // callback because the load finishes asynchronously.
        PurchaseManager.getInstance().loadPurchasedData();
        waitFor(() -> calls.contains("onIssuesPurchasedListLoaded"));
        Issue summer = IssueManager.getInstance().getIssueById("2");
        assertTrue(summer.isPurchased());
        assertEquals("purchased", summer.getStatus());
        assertTrue(IssueManager.getInstance().isIssuePurchased());
    }

    @Test
    public void noteSyncKeepsTheMergedNotes() throws Exception {
        signIn();
        NoteDao notes = ApplicationManager.getInstance().getDaoSession().getNoteDao();
        notes.insert(new Note(null, "1", null, "First"));
        notes.insert(new Note(null, "2", null, "Second"));

        NoteManager.getInstance().syncNoteWithIssueId("1");
        // Each wait counts notes that have a NoteId: syncing by issue id should give one note an
        // id, the full sync both, and the final count shows the merge added no rows.
        waitFor(() -> notes.queryBuilder().where(NoteDao.Properties.NoteId.isNotNull()).count() == 1);
        NoteManager.getInstance().syncNote();
        waitFor(() -> notes.queryBuilder().where(NoteDao.Properties.NoteId.isNotNull()).count() == 2);
        assertEquals(2, notes.count());
    }
}
