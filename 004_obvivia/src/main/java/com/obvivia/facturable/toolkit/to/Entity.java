package com.obvivia.facturable.toolkit.to;

import java.time.LocalDateTime;

/**
 * A stored record with its id and who created and last updated it, and when.
 */
public class Entity implements IEntity {

    private long id;
    private LocalDateTime created;
    /**
     * The user ids are int while id is long; with no setter call they stay 0 and both dates stay
     * null.
     */
    private int created_by;
    private LocalDateTime updated;
    private int updated_by;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LocalDateTime getCreated() {
        return created;
    }

    public void setCreated(LocalDateTime created) {
        this.created = created;
    }

    public int getCreated_by() {
        return created_by;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public LocalDateTime getUpdated() {
        return updated;
    }

    public void setUpdated(LocalDateTime updated) {
        this.updated = updated;
    }

    public int getUpdated_by() {
        return updated_by;
    }

    public void setUpdated_by(int updated_by) {
        this.updated_by = updated_by;
    }
}
