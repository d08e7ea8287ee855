/*
 * Holds one BOOKMARK row, which carries nothing but its _id key.
 */
package com.zenvalin.magazine.models;

/**
 * Entity mapped to table "BOOKMARK".
 */
public class Bookmark {

    private Long id;

    public Bookmark(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
