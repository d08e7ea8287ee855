/*
 * Holds the loaded article list and paging state, which two paths share. setArticles takes the
 * first page from the full data download, and downloadArticles fetches further pages from the
 * "articles" endpoint. Both copy each page into ArticleStreamingContentManager so single articles
 * can be opened from the database. isNeedLoadMore records whether the last page was full, the sign
 * that more may follow.
 */
package com.zenvalin.magazine.managers;

import com.zenvalin.magazine.models.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The stories of the shelf, loaded page by page from the platform.
 */
public class ArticleManager {

    public interface ArticleListener {
        void onArticlesLoaded(JSONArray articles);
        void onArticlesLoadedFailure(Throwable error);
    }

    private static final ArticleManager ourInstance = new ArticleManager();

    public static ArticleManager getInstance() {
        return ourInstance;
    }

    private ArticleManager() {}

    public JSONArray articles = new JSONArray();
    /**
     * The number of articles loaded so far, and so the offset for the next request.
     */
    public int articlesOffset = 0;
    private boolean isNeedLoadMore = true;
    private ArticleListener mListener;

    public void setListener(ArticleListener listener) {
        mListener = listener;
    }

    void setArticles(JSONArray list) {
        articles = list != null ? list : new JSONArray();
        articlesOffset = articles.length();
        // A short first page means there is nothing more to load. With a limit of 20, 12 articles
        // leave isNeedLoadMore false and 20 leave it true.
        isNeedLoadMore = articles.length() >= Bundle.getInstance().getAppArticleRequestLimit();
        ArticleStreamingContentManager.getInstance().storeArticles(articles);
    }

    /**
     * Loads the page that params name (offset, limit, optional category_id). Offset 0 starts the list
     * again; a later page is added to it. The given listener, or else the manager's, gets the page.
     */
    public void downloadArticles(Map<String, String> params, ArticleListener listener) {
        // The listener is picked when the request starts, so one set later does not get this
        // reply.
        ArticleListener target = listener != null ? listener : mListener;

        NetworkManager.getInstance().get("articles", params, new NetworkManager.NetworkCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONArray page = new JSONObject(body).getJSONArray("articles");
                    // params must hold numeric "offset" and "limit". Offset 0 makes the list start
                    // again, and limit decides whether more pages may follow.
                    int offset = Integer.parseInt(params.get("offset"));
                    if (offset == 0) {
                        articles = new JSONArray();
                    }
                    for (int i = 0; i < page.length(); i++) {
                        articles.put(page.get(i));
                    }
                    // For example, offset 20 with 15 articles returned gives offset 35, and with
                    // limit 20 it stops further loading.
                    articlesOffset = offset + page.length();
                    isNeedLoadMore = page.length() >= Integer.parseInt(params.get("limit"));
                    ArticleStreamingContentManager.getInstance().storeArticles(page);

                    if (target != null) {
                        target.onArticlesLoaded(page);
                    }
                } catch (JSONException e) {
                    // A body that does not parse is reported to the listener like a network
                    // failure.
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (target != null) {
                    target.onArticlesLoadedFailure(error);
                }
            }
        });
    }

    public boolean isNeedLoadMoreArticles() {
        return isNeedLoadMore;
    }

    public void deleteArticles() {
        articles = new JSONArray();
        articlesOffset = 0;
        isNeedLoadMore = true;
        ArticleStreamingContentManager.getInstance().deleteArticles();
    }
}
