package com.bea.content.virtual.version;

import com.bea.content.ID;
import com.bea.content.Property;
import com.bea.content.virtual.VirtualNode;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Version is a snapshot of the virtual node.
 */
public class Version extends VersionableContent implements Serializable, Cloneable {
    private static final long serialVersionUID = 9872346156L;

    private String versionName;
    private String modifiedBy;
    private Calendar modifiedDate;
    protected ID nodeId;

    /**
     * Leaves virtualNode unset, so getVirtualNode returns null and getNodeId returns null until
     * nodeId is assigned.
     */
    public Version(int status, String comment, Property[] properties,
                   String versionName, String modifiedBy,
                   Calendar modifiedDate) {
        super(status, comment, properties);
        this.versionName = versionName;
        this.modifiedBy = modifiedBy;
        this.modifiedDate = modifiedDate;
    }

    /**
     * Same as the constructor above, but also binds the owning node so getNodeId can fall back to
     * its id.
     */
    public Version(int status, String comment, Property[] properties,
                   String versionName, String modifiedBy,
                   Calendar modifiedDate, VirtualNode virtualNode) {
        super(status, comment, properties);
        this.versionName = versionName;
        this.modifiedBy = modifiedBy;
        this.modifiedDate = modifiedDate;
        this.virtualNode = virtualNode;
    }

    /**
     * Gets the version name of this version
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * Gets the version id of this version (Same as versionName)
     */
    public String getVersionId() {
        return versionName;
    }

    /**
     * Gets the person who modified this version
     */
    public String getModifiedBy() {
        return modifiedBy;
    }

    /**
     * Gets the date that this version on Node was last modified
     */
    public Calendar getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Gets the virtualNode this version belongs to
     */
    public VirtualNode getVirtualNode() {
        return this.virtualNode;
    }

    // Prefers the explicitly set node id, falling back to the virtual node's id
    public ID getNodeId() {
        if (nodeId != null)
            return nodeId;
        if (virtualNode != null)
            return virtualNode.getId();

        return null;
    }

    /**
     * Calendar is printed as a Date because Calendar's own toString lists every internal field; a
     * null date prints as null.
     */
    public String toString() {
        Date mDate = null;
        if (modifiedDate != null)
            mDate = modifiedDate.getTime();

        return super.toString() + " versionName: " + versionName + " modifiedBy: " + modifiedBy + " modifiedDate: " + mDate;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies the properties; the Calendar and ID are copied here too,
        // while virtualNode and the strings stay shared with the original.
        Version clone = (Version) super.clone();
        clone.modifiedDate = modifiedDate == null ? null : (Calendar) modifiedDate.clone();
        clone.nodeId = nodeId == null ? null : (ID) nodeId.clone();
        return clone;
    }
}
