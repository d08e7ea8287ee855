/*
 * Copies article JSON into the local Article table, keyed by the platform's article id, so
 * ArticleActivity can read one back by that id. Every method goes through the DAO of the
 * application's shared session.
 */
package com.zenvalin.magazine.managers;

import com.zenvalin.magazine.models.Article;
import com.zenvalin.magazine.models.ArticleDao;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the downloaded articles with their content in the local database, so they open natively.
 */
public class ArticleStreamingContentManager {

    private static final ArticleStreamingContentManager ourInstance = new ArticleStreamingContentManager();

    public static ArticleStreamingContentManager getInstance() {
        return ourInstance;
    }

    private ArticleStreamingContentManager() {}

    private ArticleDao getDao() {
        return ApplicationManager.getInstance().getDaoSession().getArticleDao();
    }

    void storeArticles(JSONArray articles) {
        for (int i = 0; i < articles.length(); i++) {
            JSONObject item = articles.optJSONObject(i);
            // Items without an id are skipped. A row that already has this article id is loaded
            // and replaced, so storing the same page twice adds no duplicates.
            if (item != null && item.has("id")) {
                Article article = getArticleById(item.optLong("id"));
                if (article == null) {
                    article = new Article(null, item.optLong("id"), null, null);
                }
                article.setTitle(item.optString("title"));
                article.setContent(item.optString("content"));
                getDao().insertOrReplace(article);
            }
        }
    }

    public Article getArticleById(Long articleId) {
        // limit(1) keeps unique() to at most one row.
        return getDao().queryBuilder().where(ArticleDao.Properties.ArticleId.eq(articleId)).limit(1).unique();
    }

    void deleteArticles() {
        getDao().deleteAll();
    }
}
