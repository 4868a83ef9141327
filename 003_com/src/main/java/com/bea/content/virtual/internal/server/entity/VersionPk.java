/*
 * Composite key of a node id and a version id, serializable so it can act as an identity class.
 * Equality compares both ids by value and hashCode sums their hashes, so both ids must be
 * non-null. Only the two-argument constructor sets them; the no-argument one leaves both null.
 */
package com.bea.content.virtual.internal.server.entity;

import java.io.Serializable;

public class VersionPk implements Serializable {

    private static final long serialVersionUID = 987234261;

    private String nodeId;
    private String versionId;

    public VersionPk() {

    }

    public VersionPk(String nodeId, String versionId) {
        this.nodeId = nodeId;
        this.versionId = versionId;
    }

    public String getNodeId() { return nodeId; }

    public String getVersionId() { return versionId; }

    public int hashCode() {
        return nodeId.hashCode() + versionId.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof VersionPk)) {
            return false;
        }
        VersionPk pk = (VersionPk) obj;

        return (pk.versionId.equals(this.versionId) &&
                pk.nodeId.equals(this.nodeId));
    }
}
