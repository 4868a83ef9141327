/*
 * Describes one version of a node: who changed it and when, a comment, a workflow status code, and
 * the node, class and repository it belongs to. Its properties are VersionPropertyData entries
 * keyed by property id, and lookup by name scans them. NodeData keys these objects by the integer
 * value of versionId, so that id must be numeric when a version is added there.
 */
package com.bea.content.virtual.internal.client.common;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class VersionData implements Serializable {

    private static final long serialVersionUID = 987236411L;
    
    private String nodeId;
    private String versionId;
    private String modifiedBy;
    private java.sql.Timestamp modifiedDate;
    private String versionComment;
    private int workflowStatus;
    private String objectClassId;
    private String repositoryName;
    /**
     * One entry per property id; adding a property whose id is already present replaces the
     * earlier one.
     */
    private HashMap<String, VersionPropertyData> versionProperties = new HashMap<String, VersionPropertyData>();
    
    public VersionData() {
        
    }
    
    public String getNodeId() {
        return nodeId;
    }
    
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
    
    public String getVersionId() {
        return versionId;
    }
    
    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
    
    public String getModifiedBy() {
        return modifiedBy;
    }
    
    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }
    
    public Timestamp getModifiedDate() {
        return modifiedDate;
    }
    
    public void setModifiedDate(Timestamp modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
    
    public String getVersionComment() {
        // Null is reported as an empty string here, while toString prints the raw field and so
        // shows null.
        if (versionComment==null) return "";
        else return versionComment;
    }
    
    public void setVersionComment(String versionComment) {
        this.versionComment = versionComment;
    }
    
    public int getWorkflowStatus() {
        return workflowStatus;
    }
    
    public void setWorkflowStatus(int workflowStatus) {
        this.workflowStatus = workflowStatus;
    }
    
    /**
     * The argument must not be null, since its property id is read before it is stored.
     */
    public void addVersionProperty(VersionPropertyData versionProperty) {
        versionProperties.put(versionProperty.getPropertyId(), versionProperty);
    }
    
    /**
     * Replaces every property with those in the collection; unlike NodeData.setVersions, the
     * collection must be non-null because it is iterated directly.
     */
    public void setVersionProperties(Collection<VersionPropertyData> versionProperties) {
        this.versionProperties = new java.util.HashMap<String, VersionPropertyData>();
        for (VersionPropertyData v : versionProperties) addVersionProperty(v);
    }
    
    public void removeVersionProperty(String propertyId) {
        versionProperties.remove(propertyId);
    }
    
    public VersionPropertyData getVersionProperty(String propertyId) {
        return versionProperties.get(propertyId);
    }
    
    /**
     * Linear scan in HashMap order, returning null when no name matches; if two properties share a
     * name, which one is returned is not fixed. Each entry's getName reads its PropertyData, so
     * every entry scanned must have one set.
     */
    public VersionPropertyData getVersionPropertyByName(String name) {
        Iterator iterator = versionProperties.values().iterator();
        VersionPropertyData result = null;
        while (iterator.hasNext()) {
            VersionPropertyData data = (VersionPropertyData) iterator.next();
            if (data.getName().equals(name)) {
                result = data;
                break;
            }
        }
        return result;
    }
    
    /**
     * Live view of the map's values, in no set order.
     */
    public Collection<VersionPropertyData> getVersionProperties() {
        return versionProperties.values();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("VersionData: ")
            .append("\n\tversionId: " + versionId)
            .append("\n\tnodeId: " + nodeId)
            .append("\n\tworkflowStatus: " + workflowStatus)
            .append("\n\tmodifiedDate: " + modifiedDate)
            .append("\n\tmodifiedBy: " + modifiedBy)
            .append("\n\tversionComment: " + versionComment);

        Iterator iter = versionProperties.values().iterator();
        while (iter.hasNext()) sb.append("\n\t - versionProperty: " + iter.next());
        return sb.toString();
    }

    public String getObjectClassId() {
        return objectClassId;
    }

    public void setObjectClassId(String objectClassId) {
        this.objectClassId = objectClassId;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }
    
}
