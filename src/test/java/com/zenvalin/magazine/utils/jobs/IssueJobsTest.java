/*
 * Runs issue jobs through the application's job manager against a local platform server and checks
 * the callbacks, events and files they leave. One list collects both listener method names,
 * recorded by a proxy attached to every catalogue issue in setup, and error event objects from the
 * EventBus; run clears it, queues the job and waits until the expected method name appears or any
 * non-String entry shows an error.
 */
package com.zenvalin.magazine.utils.jobs;

import static com.zenvalin.magazine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvalin.magazine.TestSupport;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.DataManager;
import com.zenvalin.magazine.managers.IssueManager;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.ShelfStatus;
import com.zenvalin.magazine.utils.events.DownloadIssueErrorEvent;
import com.zenvalin.magazine.utils.events.ParseBookJsonErrorEvent;
import com.zenvalin.platform.PlatformServer;

import de.greenrobot.event.EventBus;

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
public class IssueJobsTest {

    private PlatformServer server;
    private final List<Object> calls = new ArrayList<>();
    /**
     * Returns null for every call after recording the method's name.
     */
    private final IssueManager.IssueManagerListener listener = (IssueManager.IssueManagerListener) Proxy.newProxyInstance(
            IssueManager.IssueManagerListener.class.getClassLoader(), new Class<?>[] {IssueManager.IssueManagerListener.class},
            (proxy, method, args) -> calls.add(method.getName()) ? null : null);

    public void onEvent(DownloadIssueErrorEvent event) {
        calls.add(event);
    }

    public void onEvent(ParseBookJsonErrorEvent event) {
        calls.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startPlatform();
        EventBus.getDefault().register(this);
        DataManager.getInstance().setListener(null);
        DataManager.getInstance().downloadData();
        waitFor(() -> DataManager.getInstance().isLocalCacheAvailable());
        for (Issue issue : IssueManager.getInstance().getIssues()) {
            issue.setListener(listener);
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private void run(IssueJob job, String lastCall) throws Exception {
        calls.clear();
        ApplicationManager.getInstance().getJobManager().addJobInBackground(job);
        // Any event object in the list counts as an error, so a failing job ends the wait even
        // when lastCall never arrives.
        waitFor(() -> calls.contains(lastCall) || calls.stream().anyMatch(call -> !(call instanceof String)));
    }

    @Test
    public void missingArchiveReachesTheErrorCallbackAndEvent() throws Exception {
        // An issue built locally, outside the loaded catalogue; its download must fail.
        Issue winter = new Issue(new JSONObject().put("id", "4").put("name", "winter-2026"));
        winter.setListener(listener);
        run(new DownloadIssueJob(winter), "onIssueDownloadError");
        // The callback and the event are waited for together, since run may return after only one
        // of them.
        waitFor(() -> calls.contains("onIssueDownloadError") && calls.stream().anyMatch(call -> call instanceof DownloadIssueErrorEvent));
        assertFalse(winter.getFolder().exists());
    }

    @Test
    public void downloadedIssueHasAnUpdateWhenThePlatformDateDiffers() throws Exception {
        // Issue 1 gets a folder and a recorded date before loadData recomputes the flags; issue 2
        // has neither and stays without an update.
        assertTrue(IssueManager.getInstance().getIssueById("1").getFolder().mkdirs());
        ShelfStatus.getInstance().setLastUpdatedForIssue("2026-01-01", "spring-2026");
        DataManager.getInstance().loadData();
        assertTrue(IssueManager.getInstance().getIssueById("1").isUpdateAvailable());
        assertFalse(IssueManager.getInstance().getIssueById("2").isUpdateAvailable());

        ShelfStatus.getInstance().setLastUpdatedForIssue("2026-03-01", "spring-2026");
        // With the second date recorded the flag clears, so it depends on the stored date and not
        // only on the folder.
        DataManager.getInstance().loadData();
        assertFalse(IssueManager.getInstance().getIssueById("1").isUpdateAvailable());

        Issue spring = IssueManager.getInstance().getIssueById("1");
        spring.setListener(listener);
        run(new ArchiveIssueJob(spring), "onIssueDeleteFinished");
        assertFalse(spring.getFolder().exists());
        // No call has an empty name, so this run ends only when an error event arrives, and with
        // the folder archived that event must be first.
        run(new ParseBookJsonJob(spring), "");
        assertTrue(calls.get(0) instanceof ParseBookJsonErrorEvent);
    }
}
