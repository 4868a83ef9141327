package com.bea.content;

import com.bea.content.federated.internal.ContentValidator;
import com.bea.content.federated.internal.NodeValidator;
import com.bea.content.internal.client.common.NestedHelper;
import com.bea.content.internal.client.common.NodeURLEncoder;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.internal.delegate.DelegateFactory;
import com.bea.content.manager.internal.delegate.IDelegate;
import com.bea.content.manager.internal.delegate.LatestNodeOpsDelegate;
import com.bea.content.manager.internal.delegate.LatestObjectClassOpsDelegate;
import com.bea.content.manager.internal.delegate.LatestWorkflowOpsDelegate;
import com.bea.content.manager.internal.delegate.SPIObjectHelper;
import com.bea.content.spi.NodeOps;
import com.bea.content.spi.WorkflowOps;
import com.bea.content.virtual.workflow.Workflow;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/********************************************
 * Represents a node in a repository. 
 *
 * Note that the method getObjectClass may return null to the caller,
 * because the node may not have an object class, such as a folder. 
 *
 ************************************************/
public class Node extends ContentEntity implements Cloneable {
    /**
     * Deprecated type codes. They are stored in the type field and passed to the repository to
     * choose which children getChildren returns.
     */
    @Deprecated
    public static final int HIERARCHY = 0;
    @Deprecated
    public static final int CONTENT = 1;
    @Deprecated
    public static final int NODE = 3;
    
    private Calendar createdDate;
    private String createdBy;
    private boolean hasChildren;
    private String modifiedBy;
    private Calendar modifiedDate;
    private ID objectClassId;
    
    /**
     * True once objectClass holds the resolved value, even if that value is null. While it is
     * false, getObjectClass looks the class up by objectClassId on first use.
     */
    private boolean objectClassConfigured = false;
    private ObjectClass objectClass;
    
    private ID parentId;
    private String path;
    /**
     * Transient, so a deserialized node has null properties. Because hasProperties is serialized,
     * the next getProperties call reloads them from the repository.
     */
    private transient Property [] properties;
    @Deprecated
    private int type;
    private int workflowStatus = 4;
    private boolean isRetired = false;
    
    //Cached delegates
    private transient LatestNodeOpsDelegate nodeOpsDelegate;
    private transient LatestObjectClassOpsDelegate objectClassOpsDelegate;
    private transient LatestWorkflowOpsDelegate workflowOpsDelegate;

    /**
     * False means the node has nothing to fetch: getProperties then installs an empty array and
     * does not call the repository.
     */
    private boolean hasProperties;
    private String name;
    /**
     * True when the properties array holds only some of the node's properties. A nested lookup, or
     * a lookup that finds nothing, then triggers a full reload.
     */
    private boolean partiallyLoadedProperties;
    private ID workflowId;
    
    private static final long serialVersionUID = 923472301872362L; 

    /**
     * @deprecated
     */
    @Deprecated
    public Node(Calendar createdDate,
                String createdBy,
                boolean hasChildren,
                ID id,
                String modifiedBy,
                Calendar modifiedDate,
                ObjectClass objectClass,
                ID parentId,
                String path,
                Property [] properties,
                int type)
    {
        // Unlike the non-deprecated constructor, this one stores parentId by reference and leaves
        // partiallyLoadedProperties false.
        super(id);
        this.createdDate = createdDate;
        this.createdBy = createdBy;
        this. hasChildren = hasChildren;
        this.modifiedBy = modifiedBy;
        this.modifiedDate = modifiedDate;
        this.objectClass = objectClass;
        if (objectClass != null) {
            objectClassId = objectClass.getId();
            objectClassConfigured = true;
        }
        this.parentId = parentId;
        setPath(path); // validates and normalizes path
        this.properties = properties;
        this.type = type;
        // This must run after setPath. name is still null here, so getName derives it from the
        // normalized path.
        this.name = getName();
        // Set to true even when properties is null, so the first property access loads them from
        // the repository.
        this.hasProperties = true;
        
    } 
    public Node(Calendar createdDate,
                String createdBy,
                boolean hasChildren,
                ID id,
                String modifiedBy,
                Calendar modifiedDate,
                ObjectClass objectClass,
                ID parentId,
                String path,
                Property [] properties,
                int type,
                boolean partiallyLoadedProperties)
    {
        super(id);
        this.createdDate = createdDate;
        this.createdBy = createdBy;
        this. hasChildren = hasChildren;
        this.modifiedBy = modifiedBy;
        this.modifiedDate = modifiedDate;
        this.objectClass = objectClass;
        if (objectClass != null) {
            objectClassId = objectClass.getId();
            objectClassConfigured = true;
        }

        // The clone keeps later changes to the caller's ID from reaching this node. parentId must
        // be non-null here, because clone is called on it directly.
        try {
            this.parentId = (ID)parentId.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new RuntimeException(cnse); //should never happen
        }
        setPath(path); // validates and normalizes path
        this.properties = properties;
        this.type = type;
        this.partiallyLoadedProperties = partiallyLoadedProperties;
        this.name = getName();
        this.hasProperties = true;
        
    } 
    
    /**
     * Constructor - assigns type as CONTENT
     */
    public Node(Calendar createdDate,
                String createdBy,
                boolean hasChildren,
                ID id,
                String modifiedBy,
                Calendar modifiedDate,
                ObjectClass objectClass,
                ID parentId,
                String path,
                Property [] properties)
    {
        // Delegates to the deprecated constructor with type CONTENT, so parentId is not cloned and
        // the properties are treated as fully loaded.
        this(createdDate, createdBy, hasChildren, id, modifiedBy, modifiedDate, objectClass, 
                parentId, path, properties, Node.CONTENT);
        
    }

    @Deprecated
    private Node[] getChildren(int type)
        throws AuthorizationException
    {
        // AuthorizationException passes through unchanged. Any other RepositoryException becomes
        // an unchecked RepositoryRuntimeException.
        try {
            nodeOpsDelegate = selectNodeOpsDelegate();
            return nodeOpsDelegate.getNodeChildren(this.getId(), type, true);
        } catch (AuthorizationException ae) {
            throw ae;
        } catch (RepositoryException re) {
            throw new RepositoryRuntimeException(re.getMessage(), re);
        }
    }

    /**
     * Retrieves node created date
     *
     * @return The created date.
     */
    public Calendar getCreatedDate()
    {
        return this.createdDate;
    }

    /**
     * Sets the created date in this node.
     *
     * @param createdDate The new date.
     */
    public void setCreatedDate(Calendar createdDate)
    {
        this.createdDate = createdDate;
    }
    
    
    /**
     * Retrieve the username of creator of this node.
     *
     * @return The username of person who create this node.
     */
    public String getCreatedBy()
    {
        return this.createdBy;
    }

    /**
     * Sets value of created by in this node.
     *
     * @param createdBy User name of node owner.
     */
    public void setCreatedBy(String createdBy)
    {
        this.createdBy = createdBy;
    }

    /**
     * Gets the username of the most recent modifier to this node.
     *
     * @return The user name of the most recent modifier to this node.
     */
    public String getModifiedBy()
    {
        return this.modifiedBy;
    }

    /**
     * Sets the username value of the most recent modifier to this node.
     *
     * @param modifiedBy User name of most recent node modifier.
     */
    public void setModifiedBy(String modifiedBy)
    {
        this.modifiedBy = modifiedBy;
    }

    /**
     * Retrieves node last modified date.
     *
     * @return The last modified date.
     */
    public Calendar getModifiedDate()
    {
        return this.modifiedDate;
    }

    /**
     * Sets the modified date in this node.
     *
     * @param modifiedDate The new date.
     */
    public void setModifiedDate(Calendar modifiedDate)
    {
        this.modifiedDate= modifiedDate;
    }
    
    /**
     * Get this node's name
     * @return String node name
     */
    public String getName() {
        // Once a name has been set, it wins over the path. Otherwise the name is taken from the
        // last element of the path.
        if (this.name == null)
            return PathHelper.getLast(this.path);
        return this.name;
    }

    public void setName(String newName)
    {
        // The path is rebuilt with the new name as its last element. It is not passed through
        // NodeValidator.normalizePath again.
        this.name = newName;
        // Keep the path in step with the new name
        this.path = PathHelper.addLast(PathHelper.removeLast(this.path), newName); 
    }
    /******* Setters for Ops delegates **************/
    public void setNodeOps(NodeOps nodeOps)
    {
        //nothing to do
    }

    /**
     * The argument must be a LatestNodeOpsDelegate, or the cast throws ClassCastException. The
     * NodeOps overload ignores its argument.
     */
    public void setNodeOps(IDelegate nodeOpsDelegate)
    {
        this.nodeOpsDelegate = (LatestNodeOpsDelegate)nodeOpsDelegate;
    }

    public void setObjectClassOps(IDelegate ocOpsDelegate)
    {
        this.objectClassOpsDelegate = (LatestObjectClassOpsDelegate)ocOpsDelegate;
    }

    /**
     * Sets the WorkFlowOps to be used to access the parent repository workflows
     */
    public void setWorkflowOps(WorkflowOps workflowOps) {
        //nothing to do
    }

    public void setWorkflowOps(IDelegate workflowOpsDelegate) {
        this.workflowOpsDelegate = (LatestWorkflowOpsDelegate)workflowOpsDelegate;
    }

    /**
     * Returns the object class ID of this node object class ID.
     *
     * @return The node object class ID.
     * @see Node#getObjectClass()
     */
    public ID getObjectClassId()
    {
        return this.objectClassId;
    }

    /**
     * Gets the object class for this node (if the object class has an ID, class is
     * retrieved from server)
     *
     * @return the object class for this node
     */
    public ObjectClass getObjectClass() {
        // A resolved result, including null, is cached, so the repository is asked at most once
        // until the configured flag is cleared.
        if (objectClassConfigured) {
            return objectClass;
        }

        if (objectClassId == null) {
            objectClass = null;
            objectClassConfigured = true;
            return null;
        }
        
        try {
            objectClassOpsDelegate = selectObjectClassOpsDelegate();
            objectClass = objectClassOpsDelegate.getObjectClassWithId(objectClassId);
            // This is set only after a successful fetch. A failure leaves the flag false, so the
            // next call tries again.
            objectClassConfigured = true;
        } catch (RepositoryException re) {
            throw new RepositoryRuntimeException(re.getMessage(), re);
        }

        return objectClass;
    }


    /**
     * Sets the object class for this node
     *
     * @param objectClass the object class for this node
     */
    public void setObjectClass(ObjectClass objectClass) {
        // Keeps objectClassId consistent with the class and marks it resolved, so getObjectClass
        // will not fetch over it.
        this.objectClass = objectClass;
        
        if (this.objectClass != null) {
            this.objectClassId = objectClass.getId();
        }
        else
            this.objectClassId = null;
        this.objectClassConfigured = true;
    }
    
    /**
     * This does not clear objectClassConfigured. A class that was already resolved keeps being
     * returned until setObjectClassConfigured(false) is called.
     */
    public void setObjectClassId(ID objectClassId) {
        this.objectClassId = objectClassId;
    }

    /**
     * Marks whether the object class has been resolved
     * 
     * @param configured boolean indicating whether the object class has been resolved
     */
    public void setObjectClassConfigured(boolean configured) {
        this.objectClassConfigured = configured;
    }
    
    /**
     * returns true when the object class has been resolved
     * @return resolved boolean
     */ 
    public boolean getObjectClassConfigured() {
        return this.objectClassConfigured;
    }
    
    /**
     * 
     * Retrieve the ID of this node's parent
     *
     * @return  The parent ID of the node.
     */
    public ID getParentId()
    {
        // Every read stamps this node's repository name onto the stored parent ID, which changes
        // that ID object in place.
        if (this.parentId != null && this.id != null) {
            SPIObjectHelper.configureId(this.parentId, this.id.getRepositoryName());
        }
        return this.parentId;
    }
    
    
    /**
     * Sets the node parent ID for a node.
     *
     * @param parentId Node parent identifier.
     */
    public void setParentId(ID parentId)
    {
        this.parentId = parentId;
    }

    /**
     * 
     * Retrieve the node's path
     *
     * @return  The node path.
     */
    public String getPath()
    {
        return this.path;
    }
    
    /**
     * Gets the URL-encoded path for this node. The encoding conforms to the
     * content API URL encoding scheme.
     * 
     * @return URL-encoded node path
     */
    public String getURLEncodedPath() {
        return NodeURLEncoder.encode(this.path);
    }

    /**
     * Sets the node's path.
     *
     * @param path Node's new path
     */
    public void setPath(String path) {
        // Every path that is stored goes through normalizePath, including the path set by the
        // constructors.
        this.path = NodeValidator.normalizePath(path);
    }

    
    /**
     * @deprecated use getWorkflowStatus instead
     * 
     */
    @Deprecated
    public int getLifeCycleStatus() {
        return this.workflowStatus;
    }
  
    /**
     * Gets the workflow status for this node
     * 
     * @return int indicating WF status
     */
    public int getWorkflowStatus()
    {
        return this.workflowStatus;
    }
    
    
    /**
     * @deprecated use setWorkflowStatus instead
     */
    @Deprecated
    public void setLifeCycleStataus(int lifeCycleStatus)
    {
        this.workflowStatus = lifeCycleStatus;
    }



    /**
     * 
     * Sets the node's workflow status
     */
    public void setWorkflowStatus(int workflowStatus) 
    {
        this.workflowStatus = workflowStatus;
    }
    
    /**
     * Indicates whether the node is under retention 
     * (if true, node cannot be deleted)
     * 
     * @return indicating whether or not the node is retired
     */
    public boolean isRetired() {
        return this.isRetired;
    }
    
    /**
     * Sets the retirement 
     */
    public void isRetired(boolean isRetired) {
        this.isRetired = isRetired;
    }

    /**
     * Retrieve the property marked as primary in the node object class.
     *
     * @return  The primary property instance or <code>null</code> if no property is defined as 
     * primary on the node's object class or the node has no object class.
     * 
     * @throws RepositoryException on error retrieving the primary property
     */
    public Property getPrimaryProperty() 
        throws RepositoryException
    {
        // This can make up to two repository calls: one to resolve the object class and one to
        // load the properties.
        final ObjectClass oc = getObjectClass();
        if (oc == null) { return null; }
        PropertyDefinition primary = oc.getPrimaryPropertyDefinition();
        if (primary != null) {
            return getProperty(primary.getName());
        } else {
            return null;
        }
    }

    /**
     * Retrieve a node property using name with path syntax.
     *
     * @param path Name of property
     * @return Node property with corresponding name or null if no property exists.
     *
     * @throws AuthorizationException if this operation is not permitted
     */
    public Property getProperty(String path)
        throws AuthorizationException
    {
        Property result;
        final ObjectClass oc;
        // Properties are loaded lazily. When hasProperties is false, the array stays null and the
        // result is null.
        if (properties == null && hasProperties) { 
            this.properties = getProperties();
        }
        result = null;
        if (this.properties != null) {
            try {
                // Plain names, and any name when all properties are loaded, are resolved from the
                // array in memory. A nested path on a partial array goes straight to a full
                // reload.
                if (!NestedHelper.isNested(path) ||
                    (this.partiallyLoadedProperties == false))
                {
                    oc = getObjectClass();
                    result = NestedHelper.getProperty(path, this.properties, getId().getRepositoryName(), oc);
                }
            }
            catch (ValueOutOfBoundsException voobe) {
                // ValueOutOfBoundsException is caught before the general RepositoryException so
                // that it keeps its own message and uses the three-argument wrapper.
                throw new RepositoryRuntimeException(voobe.getMessage(), voobe, false);
            } 
            catch (RepositoryException re) {
                throw new RepositoryRuntimeException(re);  
            }
            // The recursive call ends because getProperties reloads through setProperties(props,
            // false), which clears partiallyLoadedProperties. A second miss therefore returns
            // null.
            if (result == null && this.partiallyLoadedProperties) {
                // We can omit setting hasProperties, since it is checked in both getProperties()
                // calls.
                this.properties = getProperties();
                result = getProperty(path);
            }
        }
        return result;
    }

    /**
     * Same loading and retry rules as getProperty, but this returns every property that matches
     * the path, or null.
     */
    public Property[] getProperties(String path)
        throws AuthorizationException {
        Property[] results;
        final ObjectClass oc;
        
        if (this.properties == null && this.hasProperties) {
            this.properties = getProperties();
        }
        results = null;
        if (this.properties != null) {
            try {
                if (!NestedHelper.isNested(path) ||
                    (this.partiallyLoadedProperties == false)) {
                    oc = getObjectClass();
                    results = NestedHelper.getProperties(path, this.properties, getId().getRepositoryName(), oc);
                }
            }
            catch (ValueOutOfBoundsException voobe) {
                throw new RepositoryRuntimeException(voobe.getMessage(), voobe, false);
            } 
            catch (RepositoryException re) {
                throw new RepositoryRuntimeException(re);
            }
            if (results == null && this.partiallyLoadedProperties) {
                // We can omit setting hasProperties, since it is checked in both getProperties()
                // calls.
                this.properties = getProperties();
                results = getProperties(path);
            }
        }
        return results;
    }

    /**
     * Retrieves all of the node properties, loading them from the repository
     * if they are not loaded or only partially loaded.
     *
     * @return  Property[]  Node property array with corresponding data.
     * @throws AuthorizationException if this operation is not permitted
     */
    public Property[] getProperties()
        throws AuthorizationException
    {
        // The repository is called only when properties are missing or partial and hasProperties
        // is true.
        if (this.properties == null || partiallyLoadedProperties) {
            if (hasProperties) {
                try {
                    // The array held before the reload is kept so that unsaved local edits survive
                    // the refetch.
                    final Property [] oldProps = this.properties;
                    nodeOpsDelegate = selectNodeOpsDelegateThrowingAuthorizationException();
                    final ID nodeId = getId();
                    final Property[] props = nodeOpsDelegate.getProperties(nodeId, true); 
                    // The fetched properties are marked clean and the partial flag is cleared
                    // before local edits are applied again.
                    setProperties(props, false);
                    // Preserve dirty status
                    if (oldProps != null) {
                        for (Property oldProp : oldProps) {
                            if (oldProp.isDirty()) {
                                int i = 0;
                                for (Property prop : this.properties) {
                                    if (oldProp.getName().equals(prop.getName())) {
                                        this.properties[i] = oldProp;
                                        this.properties[i].setDirty(true);
                                    } else {
                                        i++;
                                    }
                                }
                            }
                        }
                    }
                }
                catch (AuthorizationException ae) {
                    throw ae;
                }
                catch (RepositoryException re) {
                    throw new RepositoryRuntimeException(re.getMessage(), re);
                }
            } else {
                // If there are not properties, initialize the array.
                // Thus all nodes have not-null properties; some may be just empty.
                this.properties = new Property[] {};
            }
        }

        // Each property ID is stamped with this node's repository name before the array is
        // returned.
        if (this.properties != null) {
            for (Property property : this.properties) {
                if (property != null) {
                    ID pId = property.getId();
                    if (pId == null) {
                        pId = new ID();
                    }//if
                    SPIObjectHelper.configureId(pId,getId().getRepositoryName());
                }//if
            }//for
        }//if

        return (this.properties);
    }

    /**
     * Sets all properties on this node. Does not write back to server until
     * the node update method is called.
     *
     * @param props the properties associated with this node
     */
    public void setProperties(Property[] props) {
        // Every property is marked dirty, so the next update writes all of them back.
        this.setProperties(props, true);
    }
    
    /**
     * Set the value of a node property. If the node does not already have properties
     * then the node properties will be overwritten with property. Does not write
     * back to server until the node update method is called.
     *
     * @param property Complete Property to associate with the node
     */
    public void setProperty(Property property)
    {
        boolean foundProp = false;
        boolean foundNonNullProperty = false;
        // First ensure we have the latest from the repository.
        try {
            // Refreshing first makes sure a partial array is completed before searching and
            // appending. An AuthorizationException is ignored, and the array already held is used
            // as it is.
            getProperties();
        } catch (AuthorizationException ae) {
            // Do nothing.
        }
       
        if (this.properties == null) {
            this.properties = new Property[0];
        }
        
        for (int i = 0; i < this.properties.length; i++) {
            if (properties[i] != null) {
                foundNonNullProperty = true;
            }
            // Properties are matched by name. The first match is replaced and marked dirty.
            if (properties[i] != null && properties[i].getName().equals(property.getName())) {
                this.properties[i] = property;
                if (properties[i] != null) {
                    properties[i].setDirty(true);
                }
                foundProp = true;
                break;
            }
        }
        
        // hasProperties is recalculated from the property being set and the entries scanned
        // before the match, or all entries when there is no match.
        this.hasProperties = foundNonNullProperty || property != null;
        
        // No match, so the property is appended by copying into an array one slot longer. The
        // appended property's dirty flag is left as the caller set it.
        if (!foundProp) {
            Property[] newProperties = new Property[this.properties.length + 1];
            System.arraycopy(this.properties, 0, newProperties, 0, this.properties.length);
            
            newProperties[this.properties.length] = property;
            this.properties = newProperties;
            this.partiallyLoadedProperties = false;
        }
    }
    
    
    /**
     * Set all the properties for a node.  Does not write back to server until
     * the node update method is called.
     * @param props Array of properties.
     * @param dirty True if properties are to be set dirty and updated by the server
     */
    public void setProperties(Property[] props, boolean dirty) {
        // The array is kept by reference, not copied. A null array sets hasProperties false, so
        // later reads give an empty array and make no repository call.
        properties = props;
        this.hasProperties = (properties == null) ? false : true;
        
        partiallyLoadedProperties = false;
        
        if (properties != null) {
            for (Property property : properties) {
                if (property != null) {
                    property.setDirty(dirty);
                }
            }
        }
    }


    /**
     * Determines if the properties object is null or not.
     * 
     * @return boolean
     */
    public boolean isPropertiesNull()
    {
        // True both before loading and for a node known to have no properties.
        return this.properties == null || (!hasProperties);
    }


    /**
     * @deprecated
     */
    @Deprecated
    public int getType()
    {
        return type;
    }

    /**
     * Sets the node type of a node
     *
     * @param type
     * @deprecated
     */
    @Deprecated
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Determines if this node has children
     *
     * @return <code>true</code> if node has child nodes, <code>false</code> if the node is a leaf node with no children.
     */
    public boolean hasChildren()
    {
        return hasChildren;
    }

    /**
     * Sets if this node has children
     *
     * @param hasChildren
     */
    public void hasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }


    /**
     * Retrieves node child nodes
     *
     * @throws AuthorizationException if this operation is not permitted
     * @return Array of child nodes.
     * @deprecated
     */
    @Deprecated
    public Node[] getChildren()
        throws AuthorizationException
    {
        return getChildren(Node.NODE);
    }

    /**
     * Retrieves child nodes that are of type CONTENT
     * @throws AuthorizationException
     * @deprecated
     */

    @Deprecated
    public Node[] getContentChildren()
        throws AuthorizationException
    {
        return getChildren(Node.CONTENT);
    }

    /**
     * Retrieves child nodes that are hierarchy nodes
     * @throws AuthorizationException
     * @deprecated
     */
    @Deprecated
    public Node[] getHierarchyChildren()
            throws AuthorizationException
    {
        return getChildren(Node.HIERARCHY);
    }

    /**
     * Gets workflow ID for this node
     * @return ID
     */
    public ID getWorkflowId()
    {
        if (this.workflowId == null) {
            return null;
        }
        return this.workflowId;
    }

    /**
     * For assigning a workflow ID for this node.
     *
     * @param newWorkflowId
     */
    public void setWorkflowId(ID newWorkflowId) {
        this.workflowId = newWorkflowId;
    }

    /**
     * For fetching workflow for this node
     * @return Workflow
     */
    public Workflow getWorkflow() throws RepositoryException {
        // Selecting the delegate throws when none is registered for the repository.
        workflowOpsDelegate = selectWorkflowOpsDelegate();
        if (workflowOpsDelegate == null) {
            InternalAPIExceptionTextFormatter formatter = new InternalAPIExceptionTextFormatter();
            throw new RepositoryException(formatter.libraryServicesNotEnabled());
        }

        // If a workflow is associated with this node, then return that;
        // otherwise return the default workflow
        Workflow workflow = workflowOpsDelegate.getWorkflowForNode(getId());
        // A node with no workflow of its own falls back to the repository's default workflow.
        if (workflow == null) {
            workflow = workflowOpsDelegate.getDefaultWorkflow();
        }
        return workflow;
    }

    /**
     * Gets a bytestream property stream. Should use this method when you only
     * have the ID of the property, not the property object itself
     */
    public InputStream getPropertyBytes(ID bytesPropertyId) throws AuthorizationException, NoSuchPropertyException {
        // The property ID is checked as a full ID before any delegate lookup, so a malformed ID
        // fails without a repository call.
        try {
            // Throws an exception if not a valid full ID
            ContentValidator.validateFullId(bytesPropertyId);
            // A failure to find the delegate is reported as an AuthorizationException.
            nodeOpsDelegate = selectNodeOpsDelegateThrowingAuthorizationException();
            return nodeOpsDelegate.getPropertyBytes(getId(), bytesPropertyId, false);
        } catch (AuthorizationException ae) {
            throw ae;
        } catch (NoSuchPropertyException ne) {
            // NoSuchPropertyException passes through checked. Other repository failures become
            // unchecked.
            throw ne;
        } catch (RepositoryException re) {
            throw new RepositoryRuntimeException(re);
        }
    }

    @Override
    public String toString() {
        // Reads fields directly, so building the string never triggers a repository fetch or
        // delegate lookup.
        final StringBuilder sb = new StringBuilder("[");
        sb.append(super.toString()).append(":");
        sb.append(" name=").append(this.name).
            append(", path=").append(this.path).
            append(", parentId=").append(this.parentId).
            append(", objectClassId=").append(this.objectClassId);
        if (! this.objectClassConfigured) {
            sb.append(", objectClass=(not loaded)");
        } else {
            sb.append(", objectClass=").append(this.objectClass);
        }
        Date mDate = null;
        Date cDate = null;
        if (this.createdDate != null) {
            cDate = this.createdDate.getTime();
        }
        if (this.modifiedDate != null) {
            mDate = this.modifiedDate.getTime();
        }
        sb.append(", createDate=").append(cDate).
            append(", createdBy=").append(this.createdBy).
            append(", modifiedBy=").append(this.modifiedBy).
            append(", modifiedDate=").append(mDate).
            append(", hasChildren=").append(this.hasChildren).
            append(", isRetired=").append(this.isRetired).
            append(", workflowStatus=").append(this.workflowStatus).
            append(", type=").append(this.type);
        if (this.properties != null) {
            Collection<Property> propsColl = Arrays.asList(this.properties);
            sb.append(", properties=").append(propsColl);
        } else {
            sb.append(", properties=(not loaded)");
        }
        sb.append("]");
        return sb.toString();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies fields shallowly. The steps below deep-copy the properties, dates and
        // IDs so that changes to the clone do not reach this node.
        Node clone = (Node)super.clone();

        List<Property> pList = new ArrayList<Property>();
        if (this.properties != null) {
            for (Property prop : properties) {
                // Null entries stay null, so the cloned array keeps the same length and order.
                Property clonedProp = prop != null ? (Property)prop.clone() : null;
                pList.add(clonedProp);
            }
            clone.properties = pList.toArray(new Property[pList.size()]);
        }

        if (this.createdDate != null) {
            clone.createdDate = (Calendar)this.createdDate.clone();
        }

        if (this.modifiedDate != null) {
            clone.modifiedDate= (Calendar)this.modifiedDate.clone();
        }

        if (this.workflowId != null) {
            clone.workflowId = (ID)this.workflowId.clone();
        }

        // id is assumed to be non-null here, unlike the other IDs, which are null-checked.
        ID clonedId = (ID)this.id.clone();
        clone.setId(clonedId);

        if (this.parentId != null) {
            ID clonedPid = (ID)this.parentId.clone();
            clone.setParentId(clonedPid);
        }

        if (this.objectClassId != null) {
            ID clonedOcId = (ID)this.objectClassId.clone();
            clone.setObjectClassId(clonedOcId);
        }

        // Forces the clone to look up its object class again by its own copy of the ID, rather
        // than trusting the shared objectClass reference.
        clone.setObjectClassConfigured(false);
        
        return clone;
    }
    
    /**
     * Helper method for retrieving the Node Ops delegate for this node,
     * using the cached copy when there is one
     *
     * @return the delegate
     * @throws RepositoryException
     */
    private LatestNodeOpsDelegate selectNodeOpsDelegate() throws RepositoryException {
        // The cached delegate is reused. Otherwise one is looked up by this node's repository name
        // and cached on success.
        if (nodeOpsDelegate != null)
            return nodeOpsDelegate;

        final String repositoryName = getId().getRepositoryName();
        final LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);
        
        // A missing delegate for the repository is reported as an AuthenticationException that
        // carries the repository name.
        if (nopsDel == null) {
            InternalAPIExceptionTextFormatter formatter = new InternalAPIExceptionTextFormatter();
            throw new AuthenticationException(formatter.getLatestNodeOpsError(repositoryName));
        }

        nodeOpsDelegate = nopsDel;
        return nodeOpsDelegate;
    }

    private LatestObjectClassOpsDelegate selectObjectClassOpsDelegate() throws RepositoryException {
        if (objectClassOpsDelegate != null)
            return objectClassOpsDelegate;

        final String repositoryName = getId().getRepositoryName();
        final LatestObjectClassOpsDelegate ocopsDel = DelegateFactory.getObjectClassOpsDelegate(repositoryName);
        if (ocopsDel == null) {
            InternalAPIExceptionTextFormatter formatter = new InternalAPIExceptionTextFormatter();
            throw new AuthenticationException(formatter.getLatestObjectClassOpsError(repositoryName));
        }

        objectClassOpsDelegate = ocopsDel;
        return objectClassOpsDelegate;
    }

    private LatestWorkflowOpsDelegate selectWorkflowOpsDelegate() throws RepositoryException {
        if (workflowOpsDelegate != null)
            return workflowOpsDelegate;

        final String repositoryName = getId().getRepositoryName();
        final LatestWorkflowOpsDelegate wopsDel = DelegateFactory.getWorkflowOpsDelegate(repositoryName);
        if (wopsDel == null) {
            InternalAPIExceptionTextFormatter formatter = new InternalAPIExceptionTextFormatter();
            throw new AuthenticationException(formatter.getLatestWorkflowOpsError(repositoryName));
        }

        workflowOpsDelegate = wopsDel;
        return workflowOpsDelegate;
    }

    private LatestNodeOpsDelegate selectNodeOpsDelegateThrowingAuthorizationException()
        throws AuthorizationException
    {
        try {
            return selectNodeOpsDelegate();
        } catch (RepositoryException re) {
            // Wraps every lookup failure, so callers that declare only AuthorizationException can
            // use the delegate.
            throw new AuthorizationException(re);
        }
    }

}
