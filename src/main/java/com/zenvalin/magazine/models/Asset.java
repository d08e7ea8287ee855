/*
 * Holds one ASSET row, which carries nothing but its _id key.
 */
package com.zenvalin.magazine.models;

/**
 * Entity mapped to table "ASSET".
 */
public class Asset {

    private Long id;

    public Asset(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
