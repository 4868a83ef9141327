/*
 * Adds object class operations to ObjectClassOps: child-class queries, saving, lookup by name,
 * criteria-based listing and native property sets.
 */
package com.bea.content.spi;

import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.ObjectClass;
import com.bea.content.ObjectClassInUseException;
import com.bea.content.RepositoryException;

import java.io.Serializable;
import java.util.Set;

/**
 * Methods for operating on object classes in the SPI
 *
 * @see Repository
 */
@Deprecated
public interface ExtendedObjectClassOps extends ObjectClassOps, Serializable {
  QueryResult<ObjectClass> getChildObjectClasses(ID objectClassId, QueryCriteria queryCriteria)
      throws NoSuchObjectClassException, RepositoryException;

  ObjectClass save(ObjectClass objectClass) throws AuthorizationException, ObjectClassInUseException, RepositoryException;

  /**
   * Looks up by name, alongside the inherited lookup by ID.
   */
  ObjectClass getObjectClass(String objectClassName) throws AuthorizationException, NoSuchObjectClassException, RepositoryException;

  /**
   * Overloads the inherited no-argument getObjectClasses with a QueryCriteria parameter, declaring
   * only AuthorizationException.
   */
  ObjectClass[] getObjectClasses(QueryCriteria queryCriteria) throws AuthorizationException;

  /**
   * Unlike the same-named methods in ExtendedNodeOps, these two declare only RepositoryException.
   */
  Set<String> getNativeSortableProperties(String objectClass) throws RepositoryException;

  Set<String> getNativeFilterableProperties(String objectClass) throws RepositoryException;
}
