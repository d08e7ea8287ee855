/*
 * Holds one ARTICLE row in memory. ArticleDao fills it from a cursor, writes it back, and sets its
 * id once an insert succeeds.
 */
package com.zenvalin.magazine.models;

/**
 * Entity mapped to table "ARTICLE".
 * A downloaded article with its content.
 */
public class Article {

    /**
     * This is the local row key, null until the row is inserted. It is separate from articleId,
     * which is stored as an ordinary column.
     */
    private Long id;
    private Long articleId;
    private String title;
    private String content;

    public Article(Long id, Long articleId, String title, String content) {
        this.id = id;
        this.articleId = articleId;
        this.title = title;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getArticleId() {
        return articleId;
    }

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
