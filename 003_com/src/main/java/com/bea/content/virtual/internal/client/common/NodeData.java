/*
 * Holds a content node's identity, lock and assignment fields, its versions and its role
 * assignments as one serializable object. Versions are kept in a TreeMap keyed by the numeric
 * value of each version id. Every add, update or remove of a version through this class recomputes
 * currentVersion as the entry with the highest number. Role assignments sit in a HashMap keyed by
 * role name. VersionData and AssignedToRoleData objects are stored by reference, so later changes
 * to them show through here.
 */
package com.bea.content.virtual.internal.client.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class NodeData implements Serializable {

    private static final long serialVersionUID = 89239198124L;

    private String nodeId;
    private String name;
    private String repositoryName;
    private boolean isLocked;
    private String objectClassId;
    private String assignedToUserName;
    private String lastAssignedToUserName;
    /**
     * Keyed by Integer so ordering is numeric: ids "2", "9" and "10" sort as 2, 9, 10, whereas
     * string order would put "10" before "2".
     */
    private TreeMap<Integer, VersionData> versions = new TreeMap<Integer, VersionData>();
    /**
     * One entry per role name; adding a second role with the same name replaces the first.
     */
    private java.util.HashMap<String, AssignedToRoleData> assignedRoles = new java.util.HashMap<String, AssignedToRoleData>();
    /**
     * Derived by updateCurrentVersion from the highest key in versions; setCurrentVersion can
     * override it only until the next add, update or remove.
     */
    private VersionData currentVersion;
    /**
     * Set only through setVersionsCount; adding or removing versions does not change it.
     */
    private int versionCount;
    
    public NodeData() {
        
    }
    
    public String getNodeId() {
        return nodeId;
    }
    
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getRepositoryName() {
        return repositoryName;
    }
    
    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }
    
    public boolean getIsLocked() {
        return isLocked;
    }
    
    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
    
    public String getObjectClassId() {
        return objectClassId;
    }
    
    public void setObjectClassId(String objectClassId) {
        this.objectClassId = objectClassId;
    }
    
    public String getAssignedToUserName() {
        return assignedToUserName;
    }
    
    public void setAssignedToUserName(String assignedToUserName) {
        this.assignedToUserName = assignedToUserName;
    }
    
    public String getLastAssignedToUserName() {
        return lastAssignedToUserName;
    }
    
    public void setLastAssignedToUserName(String lastAssignedToUserName) {
        this.lastAssignedToUserName = lastAssignedToUserName;
    }
    
    /**
     * The version id must parse as an int, or new Integer throws NumberFormatException. A version
     * whose id is already present replaces the old entry. currentVersion is recomputed even when
     * version is null.
     */
    public void addVersion(VersionData version) {
        if (version != null) versions.put(new Integer(version.getVersionId()), version);
        updateCurrentVersion();
    }
    
    /**
     * For a non-null version this acts like addVersion; a null version is ignored and, unlike
     * addVersion, leaves currentVersion untouched.
     */
    public void updateVersion(VersionData version) {
        if (version != null) {
            versions.remove(new Integer(version.getVersionId()));
            versions.put(new Integer(version.getVersionId()), version);
            updateCurrentVersion();
        }
    }
    
    /**
     * Removing an id that is not present leaves the map unchanged, but currentVersion is still
     * reset to the highest remaining version, or null when none remain.
     */
    public void removeVersion(String versionId) {
        versions.remove(new Integer(versionId));
        updateCurrentVersion();
    }
    
    public VersionData getVersion(String versionId) {
        return versions.get(new Integer(versionId));
    }
    
    /**
     * Returns the TreeMap's live values view in ascending version number, so it reflects later
     * changes to this node.
     */
    public Collection<VersionData> getVersions() {
        return versions.values();
    }
    
    /**
     * Builds a fresh map and re-adds each element, so currentVersion ends as the highest id in the
     * given collection; a null collection keeps the existing versions.
     */
    public void setVersions(Collection<VersionData> versions) {
        if (versions != null) {
            this.versions = new TreeMap<Integer, VersionData>();
            for (VersionData v : versions) addVersion(v);
        }
    }
    
    /**
     * Same live view as getVersions, typed as a raw Collection.
     */
    public java.util.Collection getVersionsCollection() {
        return versions.values();
    }
    
    public VersionData getCurrentVersion() {
        return currentVersion;
    }
    
    public void setCurrentVersion(VersionData currentVersion) {
        this.currentVersion = currentVersion;
    }
    
    public int getVersionsCount() {
        return versionCount;
    }
    
    public void setVersionsCount(int versionCount) {
        this.versionCount = versionCount;
    }

    /**
     * A null role is ignored; the role name is the key, so the role should have its name set
     * before it is added.
     */
    public void addAssignedRole(AssignedToRoleData assignedRole) {
        if (assignedRole != null) assignedRoles.put(assignedRole.getRoleName(), assignedRole);
    }
    
    public void removeAssignedRole(String roleName) {
        assignedRoles.remove(roleName);
    }
    
    public AssignedToRoleData getAssignedRole(String roleName) {
        return assignedRoles.get(roleName);
    }

    public java.util.Collection<AssignedToRoleData> getAssignedRoles() {
        return assignedRoles.values();
    }
    
    public java.util.Collection getAssignedRolesCollection() {
        return assignedRoles.values();
    }
    
    /**
     * A null collection keeps the current roles; otherwise the map is rebuilt, and a later role
     * with the same name replaces an earlier one.
     */
    public void setAssignedRoles(java.util.Collection<AssignedToRoleData> assignedRoles) {
        if (assignedRoles != null) {
            this.assignedRoles = new java.util.HashMap<String, AssignedToRoleData>();
            for (AssignedToRoleData a : assignedRoles) addAssignedRole(a);
        }
    }
    
    /**
     * With versions "1", "3" and "10" present, lastKey is 10 and that VersionData becomes current;
     * an empty map sets it to null.
     */
    private void updateCurrentVersion() {
        if (versions.size() != 0) {
            setCurrentVersion(versions.get(versions.lastKey()));
        }
        else {
            setCurrentVersion(null);
        }
        
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Holds only the current version's id; the full current VersionData also appears in the
        // version list printed below.
        String currentVersion = null;
        if (getCurrentVersion() != null) currentVersion = getCurrentVersion().getVersionId();
        sb.append("NodeData: ")
            .append("\n\tnodeId: ").append(nodeId)
            .append("\n\tname: ").append(name)
            .append("\n\tobjectClassId: ").append(objectClassId)
            .append("\n\tassignedToUserName: ").append(assignedToUserName)
            .append("\n\tlastAssignedToUserName: ").append(lastAssignedToUserName)
            .append("\n\tisLocked: ").append(isLocked)
            .append("\n\trepositoryName: ").append(repositoryName)
            .append("\n\tcurrentVersion: ").append(currentVersion);

        if (assignedRoles != null && assignedRoles.values() != null) {
            Iterator iter = assignedRoles.values().iterator();
            while (iter.hasNext()) sb.append("\n\t - assignedRole: ").append(iter.next());
        }

        if (versions != null && versions.values() != null) {
            Iterator iterV = versions.values().iterator();
            while (iterV.hasNext()) sb.append("\n\t - version: ").append(iterV.next());
        }
        
        return sb.toString();
    }
}
