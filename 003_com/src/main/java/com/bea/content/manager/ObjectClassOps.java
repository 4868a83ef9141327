package com.bea.content.manager;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyChoiceException;
import com.bea.content.NoSuchPropertyDefinitionException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.ObjectClass;
import com.bea.content.ObjectClassExistsException;
import com.bea.content.ObjectClassInUseException;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;

import java.io.InputStream;
import java.io.Serializable;

/**
  * Operations on object classes in the repository.
  *
  */
public interface ObjectClassOps extends Serializable
{
    /**
     * Create a new object class.
     */
    ObjectClass createObjectClass(ObjectClass objectClass) throws AuthenticationException,
                                                                  AuthorizationException,
                                                                  ObjectClassExistsException,
                                                                  com.bea.content.RepositoryException;
  
    /**
     * Rename an object class.
     */
    ObjectClass renameObjectClass(ID objectClassID, String newName) 
        throws
            ObjectClassExistsException,
            NoSuchObjectClassException,
            RepositoryException;

    /**
     * Get an object class.
     */
    ObjectClass getObjectClass(ID objectClassId) throws AuthenticationException,
                                                        AuthorizationException,
                                                        NoSuchObjectClassException;
  
    /**
     * Delete an object class.
     */
    void deleteObjectClass(ID objectClassId) throws AuthenticationException,
                                                    AuthorizationException,
                                                    NoSuchObjectClassException,
                                                    ObjectClassInUseException,
                                                    com.bea.content.RepositoryException;
  
    /**
     * Get list of all object classes in the repository.
     */
    ObjectClass[] getObjectClasses() throws AuthenticationException,
                                            AuthorizationException,
                                            com.bea.content.RepositoryException;

    
    /**
     fetch ALL matching object classes
     @param contentType filter objectclasses of this content type
     @return array of ObjectClass objects
     @throws com.bea.content.AuthenticationException
     @throws com.bea.content.AuthorizationException
     */
    ObjectClass[] getObjectClasses(String contentType) throws AuthenticationException,
        AuthorizationException;

    /**
     * Get all property definitions for an object class.
     */
    PropertyDefinition[] getPropertyDefinitions(ID objectClassId) throws AuthenticationException,
                                                                         AuthorizationException,
                                                                         NoSuchObjectClassException;
    
    
    /**
     * Get a property definition.
     */
    PropertyDefinition getPropertyDefinition(ID propertyDefinitionId) throws AuthenticationException,
                                                                             AuthorizationException,
                                                                             NoSuchPropertyDefinitionException;
  
    
    /**
     * Create a property definition.
     */
    PropertyDefinition createPropertyDefinition(ID objectClassId, PropertyDefinition propertyDefinition)
        throws AuthenticationException,
               AuthorizationException,
               NoSuchObjectClassException,
               ObjectClassInUseException,
               com.bea.content.RepositoryException;
  
  
    /**
     * Update a property definition.
     */
    PropertyDefinition updatePropertyDefinition(PropertyDefinition propertyDefinition)
        throws AuthenticationException,
               AuthorizationException,
               NoSuchPropertyException,
               ObjectClassInUseException,
               com.bea.content.RepositoryException;
  
  
    /**
     * Delete a property definition.
     */
    void deletePropertyDefinition(ID propertyDefinitionId) throws AuthenticationException,
                                                                  AuthorizationException,
                                                                  NoSuchPropertyException,
                                                                  ObjectClassInUseException,
                                                                  com.bea.content.RepositoryException;

    /**
     * Get an InputStream on the bytes from a PropertyChoice
     * for a binary property definition.
     */
    public InputStream getPropertyChoiceBytes(ID choiceId)
        throws AuthenticationException,
            AuthorizationException,
            NoSuchPropertyChoiceException;
}
