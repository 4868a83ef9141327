/*
 * Composite identity class for VersionPropertyEntity, holding the same three ids that entity marks
 * with @Id. Two keys are equal only when node, version and property ids all match, and hashCode
 * sums the three hashes, so all three ids must be non-null. The no-argument constructor leaves
 * every id null.
 */
package com.bea.content.virtual.internal.server.entity;

import java.io.Serializable;

public class VersionPropertyPk implements Serializable {

    private static final long serialVersionUID = 987324621;

    private String nodeId;
    private String versionId;
    private String propertyId;

    public VersionPropertyPk() {

    }

    public VersionPropertyPk(String nodeId, String versionId, String propertyId) {
        this.nodeId = nodeId;
        this.versionId = versionId;
        this.propertyId = propertyId;
    }

    public String getNodeId() { return nodeId; }

    public String getVersionId() { return versionId; }

    public String getPropertyId() { return propertyId; }

    public int hashCode() {
        return nodeId.hashCode() + propertyId.hashCode() + versionId.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof VersionPropertyPk)) {
            return false;
        }
        VersionPropertyPk pk = (VersionPropertyPk) obj;

        return (pk.nodeId.equals(this.nodeId) &&
                pk.propertyId.equals(this.propertyId) &&
                pk.versionId.equals(this.versionId));
    }


}
