package com.bea.content.spi.flexspi.ticket;

import com.bea.content.ID;
import com.bea.content.ObjectClass;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.spi.flexspi.common.ISPITicketMarker;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Set;

/**
 * ObjectClassOps operations are based on the ability to get or maintain PresentationDefinitions
 * within a repository.
 * 
 *  
 */
public interface ObjectClassOpsV1 extends Serializable, ISPITicketMarker {

    /**
     * Get the object class with the name of the PresentationDefinition associated to the ObjectClass
     * 
     * @param name the name of the PresentationDefinition
     * @return
     * @throws RepositoryException
     */
    public ObjectClass getObjectClassWithName(String name) throws RepositoryException;
    
    /**
     * Get the object classes that are the result of the specified queryCriteria.
     * 
     * @param queryCriteria the filter criteria
     * @return
     * @throws RepositoryException
     */
    public ObjectClass[] getObjectClassesWithQueryCriteria(QueryCriteria queryCriteria) throws RepositoryException;

    /**
     * Get an object class for the specified object class id
     * 
     * @param objectClassId the id of the object class to get
     * @return
     * @throws RepositoryException
     */
    public ObjectClass getObjectClassWithId(ID objectClassId) throws RepositoryException;

    /**
     * Get a list of all the descendent object classes that reside beneath the ObjectClass of the parentObjectClassId
     * with the given QueryCriteria. Passing 'null' values for any of the optional limit/start indexes will cause the 
     * entire list of objects to be returned (excluding the parent object class).
     * 
     * @param parentObjectClassId the object class id of the parent object
     * @param queryCriteria the filter criteria object to limit the hits returned, value can be set to null
     * @return
     * @throws RepositoryException
     */
    public QueryResult<ObjectClass> getChildObjectClasses(ID parentObjectClassId, QueryCriteria queryCriteria) throws RepositoryException;

    /**
     * Return all the object classes
     * 
     * @return all the object classes
     * @throws RepositoryException
     */
    public ObjectClass[] getAllObjectClasses() throws RepositoryException;

    /**
     * Create a new object class
     * 
     * @param objectClass the object class to create
     * @return
     * @throws RepositoryException
     */
    public ObjectClass createObjectClass(ObjectClass objectClass) throws RepositoryException;

    /**
     * Saves an existing object class. Generally only the display name of the 
     * presentation def is modifiable.
     * 
     * This method will NOT renameObjectClass the associated pres def in any way
     * 
     * @param objectClass the object class to save
     * @return
     * @throws RepositoryException
     */
    public ObjectClass save(ObjectClass objectClass) throws RepositoryException;    
    
    /**
     * Renaming is kept out of save, whose contract leaves the associated presentation definition's
     * name untouched.
     */
    public ObjectClass renameObjectClass(ID objectId, String displayName) throws RepositoryException;


    public void deleteObjectClass(ID objectClassId) throws RepositoryException;

    public PropertyDefinition getPropertyDefinition(ID propertyDefId) throws RepositoryException;
    
    /**
     * This is keyed by object class ID, while getPropertyDefinition above is keyed by the property
     * definition's own ID.
     */
    public PropertyDefinition[] getPropertyDefinitions(ID objectClassId) throws RepositoryException;

    /**
     * The owning object class is passed separately from the definition being created.
     */
    public PropertyDefinition createPropertyDefinition(ID objectClassId, PropertyDefinition propertyDef)
        throws RepositoryException;

    /**
     * No separate ID is taken, so the definition passed must itself identify the existing
     * definition to update.
     */
    public PropertyDefinition updatePropertyDefinition(PropertyDefinition propertyDef) throws RepositoryException;


    /**
     * This is keyed by the property definition's ID, not the object class ID.
     */
    public void deletePropertyDefinition(ID propertyDefId) throws RepositoryException;

    /**
     * This takes a property definition ID. The result is an open stream, and the caller should
     * close it after reading.
     */
    public InputStream getPropertyChoiceBytes(ID propertyDefId) throws RepositoryException;


    /**
     * Gets sortable properties
     * 
     * @param objectClassName optional parameter used to restrict the properties to 
     *                        the ones that are applicable to the content presentation 
     *                        types for the provided object class. Set to null or an empty
     *                        string to get a global list of sortable properties from all
     *                        content presentations
     * 
     * @return Set of sortable properties
     * 
     * throws RepositoryException
     */
    public Set<String> getNativeSortableProperties(String objectClassName)
       throws RepositoryException;


    /**
     * Gets filterable properties
     * 
     * @param objectClassName optional parameter used to restrict the properties to 
     *                        the ones that are applicable to the content presentation 
     *                        types for the provided object class. Set to null or an empty
     *                        string to get a global list of filterable properties from all
     *                        content presentations
     * 
     * @return Set of filterable properties
     * 
     * throws RepositoryException
     */
    public Set<String> getNativeFilterableProperties(String objectClassName)
       throws RepositoryException;

    
    
    
    /**
     * Every method of this interface has a constant spelled exactly like it. That spelling becomes
     * the capability's method name through MethodCapabilityDefinition.
     */
    public enum MethodName {
        createObjectClass,
        createPropertyDefinition,
        deleteObjectClass,
        deletePropertyDefinition,
        getAllObjectClasses,
        getChildObjectClasses,
        getNativeFilterableProperties,
        getNativeSortableProperties,
        getObjectClass,
        getObjectClassesWithQueryCriteria,
        getObjectClassWithId,
        getObjectClassWithName,
        getPropertyChoiceBytes,
        getPropertyDefinition,
        getPropertyDefinitions,
        renameObjectClass,
        /**
         * save also appears in NodeOpsV1.MethodName. The interface name in the capability id keeps
         * the two apart.
         */
        save,
        updatePropertyDefinition
    }

}
