package com.zenvalin.magazine.managers;

import static com.zenvalin.magazine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.zenvalin.magazine.TestSupport;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.platform.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private PlatformServer server;
    private final List<Object> results = new ArrayList<>();

    private final DataManager.DataManagerListener dataListener = new DataManager.DataManagerListener() {
        @Override
        public void onDataDownloaded() {
            results.add("downloaded");
        }

        @Override
        public void onDataDownloadFailed(Throwable error) {
            results.add(error);
        }
    };

    private final ArticleManager.ArticleListener articleListener = new ArticleManager.ArticleListener() {
        @Override
        public void onArticlesLoaded(JSONArray articles) {
            results.add(articles);
        }

        @Override
        public void onArticlesLoadedFailure(Throwable error) {
            results.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startPlatform();
        DataManager.getInstance().setListener(dataListener);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object download() throws Exception {
        results.clear();
        DataManager.getInstance().downloadData();
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void downloadWritesBothFilesAndGivesIssueStatuses() throws Exception {
        assertEquals("downloaded", download());
        assertTrue(DataManager.getInstance().isLocalCacheAvailable());
        JSONObject small = DataManager.getInstance().loadSmallData();
        for (String key : new String[] {"bundle", "banners", "issues", "articles"}) {
            assertTrue(key, small.has(key));
        }

        IssueManager issues = IssueManager.getInstance();
        assertEquals("remote", issues.getIssueById("1").getStatus());
        assertEquals("purchasable", issues.getIssueByProductId("sample.issue.summer").getStatus());
        assertEquals("unlockable", issues.getIssueByName("autumn-2026").getStatus());

        Issue summer = issues.getIssueById("2");
        summer.setPurchased(true);
        assertEquals("purchased", summer.getStatus());
        assertTrue(new File(AppConfiguration.getMagazinesDirectory(), "summer-2026").mkdirs());
        assertEquals("downloaded", summer.getIssueStatus());
    }

    @Test
    public void refusedPinOrServerDownReachesTheFailure() throws Exception {
        SharedPreferenceManager.getInstance().saveStringWithKey(DataManager.KEY_PIN, "0000");
        assertTrue(download() instanceof Throwable);
        assertFalse(DataManager.getInstance().isLocalCacheAvailable());

        SharedPreferenceManager.getInstance().saveStringWithKey(DataManager.KEY_PIN, "1234");
        assertEquals("downloaded", download());
        assertEquals("members-2026", IssueManager.getInstance().getIssues().get(0).getName());

        server.stop();
        assertTrue(download() instanceof Throwable);
    }

    private JSONArray articles(int offset, String categoryId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", "2");
        if (categoryId != null) params.put("category_id", categoryId);
        results.clear();
        ArticleManager.getInstance().downloadArticles(params, articleListener);
        waitFor(() -> !results.isEmpty());
        return (JSONArray) results.get(0);
    }

    @Test
    public void articlesArePagedAndFilteredUntilTheEnd() throws Exception {
        ArticleManager manager = ArticleManager.getInstance();
        assertEquals(2, articles(0, null).length());
        assertTrue(manager.isNeedLoadMoreArticles());
        assertEquals(1, articles(manager.articlesOffset, null).length());
        assertFalse(manager.isNeedLoadMoreArticles());
        assertEquals(3, manager.articles.length());

        JSONArray culture = articles(0, "2");
        assertEquals(1, culture.length());
        assertEquals(1, manager.articles.length());
        assertEquals("<p>The museum opens.</p>", ArticleStreamingContentManager.getInstance().getArticleById(2L).getContent());
    }

    @Test
    public void refusedVerificationReachesTheFailure() throws Exception {
        TransactionDetails details = TestSupport.transaction("sample.issue.summer");
        NetworkManager.getInstance().purchaseVerification(new NetworkManager.PurchasesVerificationPayload(Collections.singletonList(details)),
                new NetworkManager.PurchaseVerificationCallback() {
                    @Override
                    public void onPurchasesVerificationResponse() {
                        results.add("verified");
                    }

                    @Override
                    public void onPurchasesVerificationFailure(Throwable throwable) {
                        results.add(throwable);
                    }
                });
        waitFor(() -> !results.isEmpty());
        assertNotNull(((Throwable) results.get(0)).getMessage());
        assertTrue(((Throwable) results.get(0)).getMessage().contains("402"));
    }
}
