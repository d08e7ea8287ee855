/*
 * Database entity that holds only its row id.
 */
package com.zenvalin.magazine.models;

/**
 * Entity mapped to table "ANNOTATION".
 */
public class Annotation {

    /**
     * Null until inserted; the DAO then sets the generated row id.
     */
    private Long id;

    public Annotation(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
