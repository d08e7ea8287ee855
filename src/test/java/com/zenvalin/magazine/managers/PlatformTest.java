/*
 * Drives ArticleManager against a local platform server started for each test, checking that
 * article downloads page through a listing two at a time and can be narrowed by category. Every
 * download goes through articles, which clears the shared results list, starts the request and
 * waits until the listener has stored either a JSON array or an error.
 */
package com.zenvalin.magazine.managers;

import static com.zenvalin.magazine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvalin.magazine.TestSupport;
import com.zenvalin.platform.PlatformServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private PlatformServer server;
    /**
     * Filled only by articleListener; articles reads its first entry.
     */
    private final List<Object> results = new ArrayList<>();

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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A failure callback stores a Throwable here, so the cast fails and the test errors instead of
     * hanging.
     */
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
        // Paging resumes from the manager's own offset; with three articles and a limit of two the
        // second page holds one, and the manager has kept all three.
        assertEquals(1, articles(manager.articlesOffset, null).length());
        assertFalse(manager.isNeedLoadMoreArticles());
        assertEquals(3, manager.articles.length());

        // Starting again at offset 0 with a category replaces the kept list rather than adding to
        // it.
        JSONArray culture = articles(0, "2");
        assertEquals(1, culture.length());
        assertEquals(1, manager.articles.length());
        assertEquals("<p>The museum opens.</p>", ArticleStreamingContentManager.getInstance().getArticleById(2L).getContent());
    }
}
