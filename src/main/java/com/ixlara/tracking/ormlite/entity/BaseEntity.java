/*
 * Gives each ORMLite entity a Long id that the database generates on insert.
 */
package com.ixlara.tracking.ormlite.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable {

    @DatabaseField(generatedId = true)
    private Long id;

    /**
     * Overwrites any generated id with 1 instead of clearing it.
     */
    public final void resetId() {
        this.id = 1L;
    }
}
