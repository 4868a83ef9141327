package com.bea.content.spi;

import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyChoiceException;
import com.bea.content.NoSuchPropertyDefinitionException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.ObjectClass;
import com.bea.content.ObjectClassExistsException;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;

import java.io.InputStream;
import java.io.Serializable;

/**
 * Interface for performing object class operations in the SPI.
 *
 * @see Repository
 */
@Deprecated
public interface ObjectClassOps extends Serializable {

    /**
     * Creates a new ObjectClass in the repository. The ObjectClass can optionally contain propertyDefinitions.
     *
     * @param objectClass the ObjectClass to create. This object has an ID of null since it's not yet created.
     *      The parentID of the <code>objectClass</code> must be valid before it's created.
     * @return ObjectClass the newly created ObjectClass
     * @throws AuthorizationException when the making calling actor doesnt have permission
     * to perform this action.
     * @throws ObjectClassExistsException
     * @throws RepositoryException
     */
    ObjectClass createObjectClass(ObjectClass objectClass) throws AuthorizationException, ObjectClassExistsException, RepositoryException;

    /**
     * Renames an existing ObjectClass
     *
     * @param id ID of the ObjectClass to be renamed
     * @param newName the new name of the ObjectClass
     * @return ObjectClass Newly named ObjectClass
     * @throws NoSuchObjectClassException
     * @throws ObjectClassExistsException
     * @throws RepositoryException
     */
    ObjectClass renameObjectClass(ID id, String newName) throws ObjectClassExistsException, NoSuchObjectClassException, RepositoryException;


    /**
     * Returns the ObjectClass with the specified values.
     *
     * @param id ID of the object class to be returned
     * @throws AuthorizationException
     * @throws NoSuchObjectClassException as per description
     */
    ObjectClass getObjectClass(ID id) throws AuthorizationException, NoSuchObjectClassException;

    /**
     * Deletes an ObjectClass.
     *   Implementations should remove all associated class properties or properties states when they are implemented
     *   See #getObjectClasses()
     *
     * @param id ID of the object class to be deleted
     * @throws AuthorizationException 
     * @throws NoSuchObjectClassException if no ObjectClass corresponding to <code>id</code>
     * exists in the repository
     * @throws RepositoryException if one or more nodes are currently associated with this object class
     * (each node must first be dissociated - see Node)
     */
    void deleteObjectClass(ID id) throws AuthorizationException, NoSuchObjectClassException, RepositoryException;


    /**
     * Returns an array of all ObjectClass in the repository
     *
     * @return An array of all ObjectClass in the repository
     */
    ObjectClass[] getObjectClasses() throws AuthorizationException;

    /**
     * Return the specified PropertyDefinition
     * @param propertyDefinitionId the ID of the requested PropertyDefinition
     */
    PropertyDefinition getPropertyDefinition(ID propertyDefinitionId) throws AuthorizationException, NoSuchPropertyDefinitionException;
    
    /**
     * Return all PropertyDefinition objects for the specified ObjectClass
     * @param objectClassId the ID of the ObjectClass for which attributes are being requested
     */
    PropertyDefinition[] getPropertyDefinitions(ID objectClassId) throws AuthorizationException, NoSuchObjectClassException;


    /**
     *
     * @param objectClassId the ID of the ObjectClass for which a PropertyDefinition is being created
     * @param propertyDefinition the PropertyDefinition to create
     */
    PropertyDefinition createPropertyDefinition(ID objectClassId, PropertyDefinition propertyDefinition) throws AuthorizationException, NoSuchObjectClassException, RepositoryException;

    /**
     *
     * @param propertyDefinition the PropertyDefinition to update
     */
    PropertyDefinition updatePropertyDefinition(PropertyDefinition propertyDefinition) throws AuthorizationException, NoSuchPropertyException, RepositoryException;

    
    /**
     *
     * @param propertyDefinitionId the ID of the PropertyDefinition to delete
     */
    void deletePropertyDefinition(ID propertyDefinitionId) throws AuthorizationException, NoSuchPropertyException, RepositoryException;

    /**
     * Return the contents of the property choice with the spcified ID
     * @param choiceId the ID of the property choice
     * @return an InputStream for reading the contents of the property choice
     */
    InputStream getPropertyChoiceBytes(ID choiceId) throws AuthorizationException, NoSuchPropertyChoiceException;
}
