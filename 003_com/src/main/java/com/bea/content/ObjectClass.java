package com.bea.content;

import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ITypeManager;
import com.bea.content.federated.internal.PropertyValidator;
import com.bea.content.federated.internal.TypeManagerImpl;
import com.bea.content.internal.client.common.NestedHelper;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.internal.delegate.DelegateFactory;
import com.bea.content.manager.internal.delegate.IDelegate;
import com.bea.content.manager.internal.delegate.LatestObjectClassOpsDelegate;
import com.bea.content.manager.internal.delegate.LatestWorkflowOpsDelegate;
import com.bea.content.repo.i18n.RepoExceptionTextFormatter;
import com.bea.content.spi.ObjectClassOps;
import com.bea.content.spi.WorkflowOps;
import com.bea.content.virtual.workflow.Workflow;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * An ObjectClass defines a type of object. The base implementation of ObjectClass provides a set of "built-in"
 * properties common to all objects, like "name".  But custom properties can also be defined for the object class
 * using a PropertyDefinition.
 */
public class ObjectClass extends ContentEntity implements Cloneable
{
    /**
     * Used only to trace the IDs given to property choices in getPropertyDefinitions.
     */
    private static final Debug DEBUG = Debug.getInstance(ObjectClass.class);
    
    private String name;
    PropertyDefinition primaryPropertyDefinition;
    /**
     * Null means "not loaded yet", which differs from an empty array. Being transient, it is null
     * again after deserialization, so it is reloaded from the repository when
     * hasPropertyDefinitions is true.
     */
    private transient PropertyDefinition[] propertyDefinitions;
    /**
     * Transient and cached per instance. After deserialization it is null and is selected again by
     * repository name on first use.
     */
    private transient LatestObjectClassOpsDelegate objectClassOpsDelegate;
    private transient LatestWorkflowOpsDelegate workflowOpsDelegate;
    /**
     * Says whether definitions exist even while the array is not loaded. setPropertyDefinitions
     * recomputes it from the array it is given.
     */
    private boolean hasPropertyDefinitions;
    private boolean isAbstract;
    private ID parentObjectClassId;
    private boolean isSearchable = true;
    private String path;
    private boolean hasNested;
    private String description;
    private Calendar creationDate;
    private Calendar modifiedDate;
    private ID workflowId;
    public static final String FOLDER = "CM_FOLDER_BADGE";
    public static final String PATH_DELIMITER = "/";

    private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();
    private static final RepoExceptionTextFormatter repoTextFormatter = new RepoExceptionTextFormatter();

    /**
     * This method constructs the ObjectClass with the specified ID.
     * @param id The ID of the ObjectClass
     * @param name The name of the ObjectClass
     */
    public ObjectClass(ID id, String name)
    {
        // This constructor leaves the definitions null and the flag false, so
        // getPropertyDefinitions returns an empty array unless the flag is set later.
        super(id);
        this.name = name;
    }

    /**
     * This method constructs the ObjectClass with the specified primaryPropertyDefinition and propertyDefinitions.
     * @param id The ID of the ObjectClass
     * @param name The name of the ObjectClass
     * @param primaryPropertyDefinition The primary property definition
     * @param propertyDefinitions The list of property definitions
     * */
    public ObjectClass(ID id, String name, PropertyDefinition primaryPropertyDefinition,
                       PropertyDefinition[] propertyDefinitions)
    {
        this.id = id;
        this.name = name;
        // Assigned before setPropertyDefinitions so that any definition in the array flagged
        // primary replaces it.
        this.primaryPropertyDefinition = primaryPropertyDefinition;
        setPropertyDefinitions(propertyDefinitions);
        hasPropertyDefinitions(propertyDefinitions != null && propertyDefinitions.length > 0);
    }

    /**
     * This method constructs the ObjectClass with the specified primaryPropertyDefinition and
     * propertyDefinitions and sets the hasPropertyDefinitions flag to the given value.
     * @param id The ID of the ObjectClass
     * @param name The name of the ObjectClass
     * @param primaryPropertyDefinition The primary property definition
     * @param propertyDefinitions The list of property definitions
     * @param hasPropertyDefinitions The hasPropertyDefinitions flag value.
     */
    public ObjectClass(ID id, String name, PropertyDefinition primaryPropertyDefinition,
                           PropertyDefinition[] propertyDefinitions, boolean hasPropertyDefinitions)
    {
        this.id = id;
        this.name = name;
        this.primaryPropertyDefinition = primaryPropertyDefinition;
        setPropertyDefinitions(propertyDefinitions);
        // Must follow setPropertyDefinitions, which recomputes the flag. Passing null definitions
        // with true makes them load lazily from the repository.
        hasPropertyDefinitions(hasPropertyDefinitions);
    }

    /**
     * Getter method for the name
     * @return The name for the ObjectClass
     */
    public String getName()
    {
        return name;
    }

    /**
     * Setter method for the name and updates the path.
     * @param name The new name for the ObjectClass.
     */
    public void setName(String name)
    {
        // Only the last path segment is replaced. For example, path "/R/Types/Old" with name "New"
        // gives "/R/Types/New". A null path gives "/New". A null or empty name leaves only the
        // parent path, "/R/Types".
        this.name = name;
        // replace the last portion of the path.
        path = PathHelper.addLast(PathHelper.removeLast(path), name);
    }

    /**
     * This will get the primary property.
     * @return primaryPropertyDefinition The primary property of the ObjectClass
     * */
    public PropertyDefinition getPrimaryPropertyDefinition()
    {
        // Loading runs setPropertyDefinitions, which may set the primary from a definition flagged
        // primary. Only AuthorizationException is swallowed, in which case the primary currently
        // known is returned.
        try
        {
            // NOTE: force propertyDefinitions to be loaded
            getPropertyDefinitions();
        }
        catch (AuthorizationException e)
        {
        }
        return primaryPropertyDefinition;
    }

    /**
     * This method sets the specified PropertyDefinition as the primary property.
     * @param propertyDefinition The PropertyDefinition for the new primary property
     */
    public void setPrimaryPropertyDefinition(PropertyDefinition propertyDefinition)
    {
        // Remove 'primary' flag from prior primary property definition
        if (primaryPropertyDefinition != null)
        {
            // The old primary is unflagged and dropped first. If the name check below fails, the
            // class is left with no primary.
            primaryPropertyDefinition.isPrimary(false);
            primaryPropertyDefinition = null;
        } 
        
        // Set this as the new primary property definition
        if (propertyDefinition == null)
        {
            // A null argument unflags every definition, loading them first if needed, and leaves
            // the primary null.
            try
            {
                // Remove 'primary' flag from all property definitions
                for (PropertyDefinition pd : getPropertyDefinitions())
                {
                    pd.isPrimary(false);
                }
            }
            catch (AuthorizationException e)
            {
            }
            primaryPropertyDefinition = propertyDefinition;
        }
        else
        {
            // Matching is by name only, so the object stored as primary may be a different
            // instance from the one held in the array. Looking it up may load the definitions.
            try
            {
                // NOTE: propertyDefinition must be present in object class's property definitions
                if (getPropertyDefinition(propertyDefinition.getName()) == null)
                {
                    throw new RepositoryRuntimeException(textFormatter.invalidPropDefNameError(
                        propertyDefinition.getName()));
                }
            }
            catch (RepositoryException e)
            {
                // A failure while loading is reported as the same invalid-name error, with the
                // cause attached.
                throw new RepositoryRuntimeException(textFormatter.invalidPropDefNameError(
                    propertyDefinition.getName()), e);
            }
            primaryPropertyDefinition = propertyDefinition;
            primaryPropertyDefinition.isPrimary(true);            
        }
    }

    /**
     * This method returns true if this object class is abstract.
     * @return The isAbstract flag.
     */
    public boolean isAbstract()
    {
        return isAbstract;
    }

    /**
     * This method set the abstract flag.
     * @param isAbstract The new isAbstract flag value.
     */
    public void setAbstract(boolean isAbstract)
    {
        this.isAbstract = isAbstract;
    }

    /**
     * This method gets the extended object class ID if applicable.
     * @return parentObjectClassId The ID of the parent.
     */
    public ID getParentObjectClassId()
    {
        return parentObjectClassId;
    }

    /**
     * This method sets the extended object class ID if applicable
     * @param parentId The new extended object class ID.
     */
    public void setParentObjectClassId(ID parentId)
    {
        // The parent must live in the same repository. The check is skipped when either repository
        // name is null or empty, so "A" against "" is accepted, while "A" against "B" throws.
        String thisRepo = id != null ? id.getRepositoryName() : null;
        String parentRepo = parentId != null ? parentId.getRepositoryName() : null;
        if (thisRepo != null && thisRepo.length() > 0
            && parentRepo != null && parentRepo.length() > 0
            && !thisRepo.equals(parentRepo))
        {
            throw new RepositoryRuntimeException(repoTextFormatter.parentObjectClassError(thisRepo, parentRepo));
        }
        
        parentObjectClassId = parentId;
    }

    /**
     * This is a path is a path from the repository to the object class. 
     * @return the path from the repository to the object class. 
     */
    public String getPath()
    {
        return path;
    }
    
    public void setPath(String path)
    {
        this.path = path;
    }
    
    /**
     * Retrieves and returns custom PropertyDefinitions defined for this ObjectClass.
     * @return An array of PropertyDefinition objects.
     */
    public PropertyDefinition[] getPropertyDefinitions() throws AuthorizationException
    {
        // lazy instantiation of property definitions
        if (propertyDefinitions == null)
        {
            // The repository is queried only when the flag says definitions exist. Otherwise an
            // empty array is cached so later calls do not come back here.
            if (hasPropertyDefinitions)
            {
                try
                {
                    objectClassOpsDelegate = selectObjectClassOpsDelegate();
                    PropertyDefinition[] propertyDefinitions = objectClassOpsDelegate.getPropertyDefinitions(getId());
                    // Goes through the setter so the nested flag, the hasPropertyDefinitions flag
                    // and the primary are all derived from the loaded array.
                    setPropertyDefinitions(propertyDefinitions);
                }
                catch (RepositoryException re)
                {
                    throw new RepositoryRuntimeException(re.getMessage(), re);
                }
             }
             else
             {
                 this.propertyDefinitions = new PropertyDefinition[0];
             }
        }

        // This runs on every call, not only on the first load. Definitions and choices without an
        // ID get a new one, but only while the class itself has an ID.
        if (propertyDefinitions != null && propertyDefinitions.length > 0)
        {
            // assign IDs to definitions and choices that have none
            for (PropertyDefinition propertyDefinition : propertyDefinitions)
            {
                if (getId() != null)
                {
                    if (propertyDefinition.getId() == null)
                    {
                        propertyDefinition.setId(new ID());
                    }
                    
                    if (propertyDefinition.getType() == Property.NESTED)
                    {
                        // type 6 definitions get the object class ops delegate
                        propertyDefinition.setObjectClassOps(objectClassOpsDelegate);
                    }
                    
                    // For choices without an id generate a new one
                    PropertyChoice[] propertyChoices = propertyDefinition.getPropertyChoices();
                    if (propertyChoices != null)
                    {
                        for (PropertyChoice propertyChoice : propertyChoices)
                        {
                            if (propertyChoice == null)
                            {
                                propertyChoice = new PropertyChoice();
                            }
                            if (propertyChoice.getId() == null)
                            {
                                propertyChoice.setId(new ID());
                            }
                            DEBUG.out("Set id for choice: ", propertyChoice);
                        }
                    }
                }
            }
        }
        return propertyDefinitions;
    }

    /**
     * Sets the custom PropertyDefinitions for this ObjectClass.
     * @param propertyDefinitions An array of PropertyDefinition objects.
     */
    public void setPropertyDefinitions(PropertyDefinition[] propertyDefinitions)
    { 
    	// Nested detection runs before the array is stored. A null array clears the nested flag.
    	checkForNested(propertyDefinitions);
        // Must be stored before the loop below, because setPrimaryPropertyDefinition looks
        // definitions up by name in this array.
        this.propertyDefinitions = propertyDefinitions;
        // Null or empty gives false, so a later getPropertyDefinitions returns an empty array
        // without going to the repository.
        hasPropertyDefinitions = propertyDefinitions != null && propertyDefinitions.length > 0;
        if (propertyDefinitions != null)
        {
	        for (PropertyDefinition propertyDefinition : propertyDefinitions)
	        {
	        	if (propertyDefinition == null)
	        	{
	        		// The array and the flag are already stored, and earlier primary entries
	        		// already processed, when a null entry aborts.
	        		throw new RepositoryRuntimeException(textFormatter.nullPropDefError());
	        	}
	            if (propertyDefinition.isPrimary())
	            {
	                // Each flagged entry becomes primary in turn and unflags the previous one.
	                // When several are flagged, the last one wins.
	                setPrimaryPropertyDefinition(propertyDefinition);
	            }
	        }
        }
    }

    /**
     * Add a property definition to object class.
     * @param propertyDefinition The property definition to add.
     */
    public void addPropertyDefinition(PropertyDefinition propertyDefinition)
        throws AuthorizationException
    {
        ArrayList<PropertyDefinition> list = new ArrayList<PropertyDefinition>();
        // Existing definitions are loaded first so that adding one does not discard definitions
        // not yet fetched.
        if (hasPropertyDefinitions() && isPropertyDefinitionsNull())
        {
            // This will load the property definitions.
            setPropertyDefinitions(getPropertyDefinitions());
        }
        if (propertyDefinitions != null)
        {
            for (PropertyDefinition def : propertyDefinitions)
            {
                list.add(def);       
            }
        }
        // No duplicate-name check is made. A null argument is rejected by the null check in
        // setPropertyDefinitions.
        list.add(propertyDefinition);
        // Rebuilding through the setter reapplies nested detection, the flag and primary handling.
        // A new definition flagged primary becomes the primary.
        setPropertyDefinitions(list.toArray(new PropertyDefinition[list.size()])); 
    }
    
    /**
     * Remove all property definitions with the specified name 
     * or with a name that starts with the supplied string argument followed by ".".
     * @param name The root name of the property definition to remove.
     */
    public void removePropertyDefinition(final String name)
        throws AuthorizationException
    {
        ArrayList<PropertyDefinition> list = new ArrayList<PropertyDefinition>();
        if (hasPropertyDefinitions() && isPropertyDefinitionsNull())
        {
            // This will load the property definitions.
            setPropertyDefinitions(getPropertyDefinitions());
        }
        if (propertyDefinitions != null)
        {
            for (PropertyDefinition def : propertyDefinitions)
            {
                String defName = def.getName();
                // Removes the exact name and its dotted descendants. "address" removes "address"
                // and "address.city" but keeps "addressLine".
                if (!defName.equals(name) && !defName.startsWith(name+'.'))
                {
                    // Add property definition if name does not match
                    list.add(def);
                }
            }
        }
        // Removing every definition stores an empty array and sets the flag to false.
        setPropertyDefinitions(list.toArray(new PropertyDefinition[list.size()])); 
    }
    
    /**
     * This method return true if this ObjectClass has property definitions.
     * @return True if there are property definitions.
     */
    public boolean hasPropertyDefinitions()
    {
        return hasPropertyDefinitions;
    }

    /**
     * This method sets the hasPropertyDefinitions flag.
     * @param hasPropertyDefinitions The new hasPropertyDefinitions flag value.
     */
    public void hasPropertyDefinitions(boolean hasPropertyDefinitions)
    {
        // Does not touch the array. Setting true while the array is null makes the next
        // getPropertyDefinitions fetch from the repository.
        this.hasPropertyDefinitions = hasPropertyDefinitions;     
    }

    /**
     * This method return true if this ObjectClass has nested property definitions.
     * @return True if there are nested property definitions.
     */
    public boolean hasNested()
    {
        return hasNested;
    }

    /**
     * This method sets the hasNested flag.
     * @param nested The new hasNested flag value.
     */
    public void setNested(boolean nested)
    {
        hasNested = nested;
    }


    /**
     * This method return true if this ObjectClass has null property definitions.
     *
     * @return True if property definitions are null.
     */
    public boolean isPropertyDefinitionsNull()
    {
        return propertyDefinitions == null;
    }


    /**
     * This operation has no effect.
     * @param objectClassOps    the object class ops   
     */
    public void setObjectClassOps(ObjectClassOps objectClassOps)
    {
    }

    /**
     * Set the reference to the object class ops delegate object.
     *
     * @param delegate IDelegate to the object class ops implementation
     */
    public void setObjectClassOps(IDelegate delegate)
    {
        // Throws ClassCastException unless the delegate is a LatestObjectClassOpsDelegate.
        this.objectClassOpsDelegate = (LatestObjectClassOpsDelegate)delegate;
    }
    
    /**
     * This will find the property definition for the provided name.
     * @return propertyDefinition If the property definition exists the method will return the property definition
     *         otherwise if the property definition does not exists a null will be returned.
     *
     */
    public PropertyDefinition getPropertyDefinition(String name) throws RepositoryException
    {
        if (isPropertyDefinitionsNull())
        {
            setPropertyDefinitions(getPropertyDefinitions());
        }
        if (propertyDefinitions != null && propertyDefinitions.length > 0)
        {
            for (PropertyDefinition def : propertyDefinitions)
            {
                // Case-sensitive; the first match wins.
                if (def.getName().equals(name))
                {
                    return def;
                }
            }
        }
        return null;
    }

    /**
     * This method will validate the properties.
     * If for some reason a property or property definition is found invalid a RepositoryException is thrown.
     */
    public void validateProperties(Property[] properties)
    	throws RepositoryException
    {
        // Validates against the full set of definitions, loading them if needed.
        PropertyValidator.validateProperties(properties, getPropertyDefinitions());
    }

    /**
     * This method will validate a property and a property definition.
     * If for some reason it is found invalid a RepositoryException is thrown.
     */
    public void validateProperty(Property property, PropertyDefinition definition)
    	throws RepositoryException
    {
        PropertyValidator.validateProperty(property, definition, getPropertyDefinitions(), null);
    }
    
    /**
     * Recomputes the nested flag from the given array, stopping at the first nested
     * definition.
     */
    private void checkForNested(PropertyDefinition[] propertyDefinitions)
    {
    	if (propertyDefinitions == null)
    	{
    		setNested(false);
    		return;
    	}
        setNested(false);
        for (PropertyDefinition def : propertyDefinitions)
        {
            // Null entries are skipped here. setPropertyDefinitions rejects them right after this
            // runs.
            if (def == null)
        		continue;
            if (NestedHelper.hasNested(def))
            {
                // quit at first found
                setNested(true);
                break;
            }
        }
    }

    /**
     * This will get the workflow ID for the ObjectClass.
     * @return workflow ID The workflow ID associated with the object class.
     */
    public ID getWorkflowId()
    {
        return workflowId;
    }

    /**
     * This method sets the workflowId for the ObjectClass.
     * @param workflowId The new workflowId.
     */
    public void setWorkflowId(ID workflowId)
    {
        this.workflowId = workflowId;
    }

    /**
     * This operation has no effect.
     * @param workflowOps   the workflow ops
     */
    public void setWorkflowOps(WorkflowOps workflowOps)
    {
    }

    /**
     * Set the reference to the workflow ops delegate object.
     *
     * @param workflowOpsDelegate The IDelegate for WorkflowOps
     */
    public void setWorkflowOps(IDelegate workflowOpsDelegate)
    {
        // Throws ClassCastException unless the delegate is a LatestWorkflowOpsDelegate.
        this.workflowOpsDelegate = (LatestWorkflowOpsDelegate)workflowOpsDelegate;
    }

    /**
     * The getWorkflow will find the Workflow that is associated with the ObjectClass.<br>
     * If the workflow is not found the method will look for the default workflow.
     * @return workflow The workflow associated with the ObjectClass.
     */
    public Workflow getWorkflow()
    	throws RepositoryException
    {
        workflowOpsDelegate = selectWorkflowOpsDelegate();
        if (workflowOpsDelegate == null)
        {
            throw new RepositoryException(textFormatter.libraryServicesNotEnabled());
        }
        Workflow workflow = workflowOpsDelegate.getWorkflowForType(getId());
        if (workflow == null)
        {
            // Falls back to the repository default. The result can still be null if there is no
            // default either.
            workflow = workflowOpsDelegate.getDefaultWorkflow();
        }
        return workflow;
    }

    /**
     * Returns a textual representation of the object's identity.
     * @return A string representation of the object.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder("[");

        sb.append(super.toString()).append(":");
        sb.append(" name=").append(name).append(", path=")
            .append(path).append(", isAbstract=").append(isAbstract);
        sb.append(", isSearchable=").append(isSearchable);
        sb.append(", hasNested=").append(hasNested);
        sb.append(", parentObjectClassId=").append(parentObjectClassId);
        sb.append(", workflowId=").append(workflowId);
        // Never triggers loading, so printing an object class does not call the repository.
        if (!isPropertyDefinitionsNull())
        {
            Collection<PropertyDefinition> defsColl = Arrays.asList(propertyDefinitions);
            sb.append(", primaryPropertyDefinition=" + primaryPropertyDefinition)
                .append(", propertyDefinitions=" + defsColl);
        }
        else
        {
            sb.append(", propertyDefinitions: (not loaded)");
        }
        sb.append("]");

        return sb.toString();
    }
    
    /**
     * Getter method for the description
     * @return The description for the ObjectClass
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * Setter method for description
     * @param description The new description for the ObjectClass.
     */
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * Is this ObjectClass searchable.
     * 
     * @return true if this class is searchable
     */
    public boolean isSearchable()
    {
        return isSearchable; 
    }
    
    public void setSearchable(boolean isSearchable)
    {
        this.isSearchable = isSearchable; 
    }
    
    /**
     * Get the creation date of this object.
     * 
     * @return date when this object was created.
     */
    public Calendar getCreationDate()
    {
        return creationDate;
    }
    
    public void setCreationDate(Calendar creationDate)
    {
        this.creationDate = creationDate;
    }
    
    /**
     * Get the date when this object was last modified.
     * 
     * @return the last modified date for this object 
     */
    public Calendar getModifiedDate()
    {
        return modifiedDate;
    }
    
    public void setModifiedDate(Calendar modifiedDate)
    {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Are child nodes orderable in the target repository. The answer is obtained from the type manager.
     *
     * @return true if orderable
     */
    public boolean hasOrderableChildNodes()
    {
        try
        {
            ITypeManager typeManager = ContentManagerFactory.getTypeManager();
            // The cast assumes the factory returns a TypeManagerImpl. The query runs with a fresh,
            // empty ContentContext.
            TypeManagerImpl typeManagerImpl = (TypeManagerImpl) typeManager;
            ContentContext ctx = new ContentContext();
            return typeManagerImpl.hasOrderableChildNodes(ctx, id);
        }
        catch (RepositoryException re)
        {
            // Rethrown unchecked because this method declares no checked exceptions.
            throw new RepositoryRuntimeException(re.getMessage(), re);
        }
    }
    
    private LatestObjectClassOpsDelegate selectObjectClassOpsDelegate()
        throws RepositoryException
    {
        // Selected once per instance from the repository name in this class's ID. It throws
        // AuthenticationException when no provider is registered for that name.
        if (objectClassOpsDelegate == null)
        {
            // Locate an object class ops provider for this ObjectClass (based on ID namespace)
            String repositoryName = getId().getRepositoryName();
            LatestObjectClassOpsDelegate ocopsDel = DelegateFactory.getObjectClassOpsDelegate(repositoryName);
            if (ocopsDel == null)
            {
                throw new AuthenticationException(textFormatter.getLatestObjectClassOpsError(repositoryName));
            }
            objectClassOpsDelegate = ocopsDel;
        }
        return objectClassOpsDelegate;
    }

    private LatestWorkflowOpsDelegate selectWorkflowOpsDelegate()
        throws RepositoryException
    {
        // Cached like the object class ops delegate. The lookup throws rather than returning null.
        if (workflowOpsDelegate == null)
        {
            // Locate a workflow provider for this ObjectClass (based on ID namespace)
            String repositoryName = getId().getRepositoryName();
            LatestWorkflowOpsDelegate wopsDel = DelegateFactory.getWorkflowOpsDelegate(repositoryName);
            if (wopsDel == null)
            {
                throw new AuthenticationException(textFormatter.getLatestWorkflowOpsError(repositoryName));
            }
            workflowOpsDelegate = wopsDel;
        }
        return workflowOpsDelegate;
    }

    /**
     * Clone including sub objects.
     * @exception java.lang.CloneNotSupportedException  Thrown if the this object is not Cloneable.
     */
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies every field, including transient ones, so the delegates are shared
        // with the clone. IDs, dates and definitions are then copied separately.
        ObjectClass clone = (ObjectClass)super.clone();
        if (parentObjectClassId != null)
        {
            clone.parentObjectClassId = (ID)parentObjectClassId.clone();
        }
        if (workflowId != null)
        {
            clone.workflowId = (ID)workflowId.clone();
        }
        if (creationDate != null)
        {
            clone.creationDate = (Calendar)creationDate.clone();
        }
        if (modifiedDate != null)
        {
            clone.modifiedDate = (Calendar)modifiedDate.clone();
        }
        if (primaryPropertyDefinition != null)
        {
            // The cloned primary is a separate copy from the matching entry in the cloned array.
            clone.primaryPropertyDefinition = (PropertyDefinition)primaryPropertyDefinition.clone();
        }
        List<PropertyDefinition> propDefList = new ArrayList<PropertyDefinition>();
        if (propertyDefinitions != null)
        {
            for (PropertyDefinition propDef : propertyDefinitions)
            {
                // Null entries stay null in the clone.
                PropertyDefinition clonedPropDef = propDef != null ? (PropertyDefinition)propDef.clone() : null;
                propDefList.add(clonedPropDef);
            }
            // Unloaded definitions stay null in the clone and load lazily there too.
            clone.propertyDefinitions = propDefList.toArray(new PropertyDefinition[propDefList.size()]);
        }

        return clone;
    }

    private static final long serialVersionUID = 20938742237L;
}
