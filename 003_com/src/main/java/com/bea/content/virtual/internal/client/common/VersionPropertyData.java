/*
 * Links one PropertyData to a specific node and version, identified by node id, property id and
 * version id. equals and hashCode use those three ids. rootEquals matches on property name in
 * place of property id.
 */
package com.bea.content.virtual.internal.client.common;

import java.io.Serializable;

public class VersionPropertyData implements Serializable {
    private static final long serialVersionUID = 98273425L;
    private String nodeId;
    private String propertyId;
    private String versionId;
    private PropertyData property;
    
    public VersionPropertyData() {
        
    }
    
    public String getNodeId() {
        return nodeId;
    }
    
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
    
    public String getPropertyId() {
        return propertyId;
    }
    
    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }
    
    public String getVersionId() {
        return versionId;
    }
    
    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
    
    public PropertyData getProperty() {
        return property;
    }
    
    public void setProperty(PropertyData property) {
        this.property = property;
    }
    
    /**
     * Requires property to be set, since the name comes from PropertyData.getName.
     */
    public String getName() {
        return property.getName();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("VersionPropertyData: ")
            .append("\n\tnodeId: ").append(nodeId)
            .append("\n\tversionId: ").append(versionId)
            .append("\n\tpropertyId: ").append(propertyId)
            .append("\n\t -- property: ").append(property);
        
        return sb.toString();
    }
    
    /**
     * This object's three ids must be non-null; a null id on the other object makes the result
     * false.
     */
    public boolean equals(VersionPropertyData other) {
        return (
            getNodeId().equals(other.getNodeId()) && 
            getPropertyId().equals(other.getPropertyId()) && 
            getVersionId().equals(other.getVersionId()) 
        );
    }

    public boolean equals(Object other) {
        return( (other instanceof VersionPropertyData) && (this.equals((VersionPropertyData)other)) );
    }

    /**
     * Sums the three ids' hashes, counting null as 0, so objects that are equal under equals get
     * the same hash.
     */
    public int hashCode() {
        int result = 0;
        result += ((nodeId != null) ? nodeId.hashCode() : 0);
        result += ((propertyId != null) ? propertyId.hashCode() : 0);
        result += ((versionId != null) ? versionId.hashCode() : 0);
        return result;
    }

    /**
     * Same node and version check, but matched by property name, so two entries with different
     * property ids and the same name compare true; both properties must be set.
     */
    public boolean rootEquals(VersionPropertyData other) {
        return (
            getNodeId().equals(other.getNodeId()) && 
            getProperty().getName().equals(other.getProperty().getName()) &&
            getVersionId().equals(other.getVersionId())
        );
    }
}
