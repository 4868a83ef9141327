package com.bea.content.virtual.version;

import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.ValueOutOfBoundsException;
import com.bea.content.internal.client.common.NestedHelper;
import com.bea.content.virtual.VirtualNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * VersionableContent is the base class of Version.
 * It has getters/setters to the members common to all its sub classes.
 */
public class VersionableContent implements Serializable, Cloneable {
    private static final long serialVersionUID = 9872314561L;

    private int status;
    private String comment = "";                                //comment entered by user for the node
    private Property[] properties;       //properties associated with this content
    protected VirtualNode virtualNode;

    /**
     * The array is stored without copying, so later changes to it by the caller show through
     * getProperties.
     */
    public VersionableContent(int status, String comment, Property[] properties) {
        this.status = status;
        // A null comment is stored as null here, unlike setComment, which turns null into "".
        this.comment = comment;
        this.properties = properties;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Gets the version comment for this version
     */
    public String getComment() {
        return comment;
    }

    /**
     * Gets the version comment for this version
     */
    public String getVersionComment() {
        return comment;
    }

    public void setComment(String comment) {
        // Null is stored as "", so getComment returns "" rather than null after this call.
        if (comment == null)
            this.comment = "";
        else
            this.comment = comment;
    }

    /**
     * Gets the Property object with the corresponding property name given
     */
    public Property getProperty(String name) {
        try {
            // Goes through getProperties() rather than the field, so a subclass override of
            // getProperties is used; checked exceptions become RepositoryRuntimeException.
            return NestedHelper.getProperty(name, getProperties(), this.virtualNode);
        } catch (ValueOutOfBoundsException e) {
            throw new RepositoryRuntimeException(e.getMessage(), e, false);
        } catch (RepositoryException e) {
            throw new RepositoryRuntimeException(e);
        }
    }

    /**
     * Gets all the Property for a given nested property
     */
    public Property[] getProperties(String name) {
        try {
            return NestedHelper.getProperties(name, getProperties(), this.virtualNode);
        } catch (ValueOutOfBoundsException e) {
            throw new RepositoryRuntimeException(e.getMessage(), e, false);
        } catch (RepositoryException e) {
            throw new RepositoryRuntimeException(e);
        }
    }

    /**
     * Gets the Property array of all the VirtualProperties
     */
    public Property[] getProperties() {
        return this.properties;
    }

    /**
     * Intentionally does nothing.
     */
    public void addProperty(Property property) {
    }

    /**
     * Sets the Property array of all the VirtualProperties
     */
    public void setProperties(Property[] values) {
        this.properties = values;
    }

    @Override
    public String toString() {
        return super.toString() + " status: " + status + " comment: " + comment;
    }

    @Override

    public Object clone() throws CloneNotSupportedException {
        // Each Property is cloned so edits to the clone don't reach the original; null entries
        // stay in place, so the copy keeps the same length and positions.
        VersionableContent clone = (VersionableContent) super.clone();
        if (properties != null) {
            List<Property> propertyList = new ArrayList<Property>();
            for (Property property : properties) {
                propertyList.add(property == null ? null : (Property) property.clone());
            }
            clone.properties = propertyList.toArray(new Property[propertyList.size()]);
        } else {
            clone.properties = null;
        }
        return clone;
    }
}
