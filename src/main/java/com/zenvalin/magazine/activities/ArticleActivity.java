/*
 * Opens one article from the local database by the id in the launching intent, and shows its
 * escaped title as a heading followed by its raw HTML content.
 */
package com.zenvalin.magazine.activities;

import android.text.Html;

import com.zenvalin.magazine.managers.ArticleStreamingContentManager;
import com.zenvalin.magazine.models.Article;

/**
 * A stored article: its title and HTML content.
 */
public class ArticleActivity extends ModalWebViewActivity {

    @Override
    protected String getContent() {
        // A missing "articleId" extra becomes -1. When no stored article matches, null is returned
        // and show() leaves the web view empty.
        Article article = ArticleStreamingContentManager.getInstance().getArticleById(getIntent().getLongExtra("articleId", -1));
        return article != null ? "<h1>" + Html.escapeHtml(article.getTitle()) + "</h1>" + article.getContent() : null;
    }
}
