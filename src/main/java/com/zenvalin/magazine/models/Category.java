/*
 * Holds one CATEGORY row, which carries nothing but its _id key.
 */
package com.zenvalin.magazine.models;

/**
 * Entity mapped to table "CATEGORY".
 */
public class Category {

    private Long id;

    public Category(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
