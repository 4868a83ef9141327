package com.bea.content;

import java.io.Serializable;

/**
 * The common base of the repository's entities (nodes, properties, object classes, property
 * definitions and property choices): each is identified by an ID.
 */
public abstract class ContentEntity implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    protected ID id;

    protected ContentEntity() {
    }

    protected ContentEntity(ID id) {
        this.id = id;
    }

    public ID getId() {
        return id;
    }

    public void setId(ID id) {
        this.id = id;
    }

    /**
     * The entity part of the subclasses' strings, e.g. "id=...".
     */
    @Override
    public String toString() {
        return "id=" + id;
    }
}
