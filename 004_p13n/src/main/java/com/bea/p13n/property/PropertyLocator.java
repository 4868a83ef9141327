package com.bea.p13n.property;

import java.io.Serializable;

/** Where an entity's properties are kept: its unique id, the home (kind) and key of the entity. */
public class PropertyLocator implements Serializable {
    private static final long serialVersionUID = 1L;
    private final long uniqueId;
    private final String homeName;
    private final String pkString;

    public PropertyLocator(long uniqueId, String homeName, String pkString) {
        this.uniqueId = uniqueId;
        this.homeName = homeName;
        this.pkString = pkString;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public String getHomeName() {
        return homeName;
    }

    public String getPkString() {
        return pkString;
    }

    @Override
    public String toString() {
        return homeName + "/" + pkString + " (" + uniqueId + ")";
    }
}
