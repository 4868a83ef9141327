package com.bea.content.spi.internal.bridge;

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
import com.bea.content.UnsupportedRepositoryOperationException;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.spi.ExtendedObjectClassOps;
import com.bea.content.spi.ObjectClassOps;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.ticket.ObjectClassOpsV1;

import java.io.InputStream;
import java.util.Set;

/**
 * Exposes an old-style ObjectClassOps through ObjectClassOpsV1. Criteria queries, lookup by name,
 * save and the native property sets need ExtendedObjectClassOps and are checked first. Creation,
 * rename, lookup by ID, deletion and the property-definition methods go straight to the base
 * interface and work with any delegate.
 */
public class BridgeObjectClassOps implements ObjectClassOpsV1 {

  private ObjectClassOps oldStyleObjectClassOps;
  /**
   * Used in this class only to name the repository in the unsupported-operation message.
   */
  private String repositoryName;
  private static final InternalAPIExceptionTextFormatter textFormatter =
      new InternalAPIExceptionTextFormatter();

  public BridgeObjectClassOps(final ObjectClassOps objectClassOps, final String repositoryName) {
    // There is no null check. With a null delegate every call fails with NullPointerException, and
    // in the extended-only calls this happens inside the check, at getClass().
    oldStyleObjectClassOps = objectClassOps;
    this.repositoryName = repositoryName;
  }

  /**
   * Get the old style ObjectClassOps object.
   * @return oldStyleObjectClassOps object.
   */
  public ObjectClassOps getOldStyleObjectClassOps() {
    return oldStyleObjectClassOps;
  }

  /**
   * Check that if this ObjectClassOps object is also extended.
   *
   * @throws UnsupportedRepositoryOperationException
   */
  private void validateObjectClassOpsIsExtended() {
    // Checking before the cast means a plain delegate yields an
    // UnsupportedRepositoryOperationException carrying the repository name, the interface required
    // and the delegate's class, instead of a ClassCastException. This method declares no throws
    // clause, so the exception is unchecked and callers' throws lists need not name it.
    if (!(oldStyleObjectClassOps instanceof ExtendedObjectClassOps)) {
      throw new UnsupportedRepositoryOperationException(
          textFormatter.unavailableExtendedRepoMethod(repositoryName,
              ExtendedObjectClassOps.class.getName(),
              oldStyleObjectClassOps.getClass().getName()));
    }
  }

  /**
   * Gets a QueryResult containing the children of the ObjectClass
   * identified by <code>objectClassId</code> filtered and sorted as
   * specified by the <code>queryCriteria</code> argument.
   *
   * @param objectClassId determines which ObjectClass to retrieve
   *   children from.
   * @param queryCriteria containing caller requests for sorting the
   *   results using the <code>sortCriteria</code> and/or filtering the
   *   results using the <code>filterCriteria</code> list.
   * @return <code>queryResult</code> which composite results and filter criteria data
   *   of the query.
   */
  public QueryResult<ObjectClass>
  getChildObjectClasses(ID objectClassId,  QueryCriteria queryCriteria)
      throws NoSuchObjectClassException, RepositoryException {
    validateObjectClassOpsIsExtended();
    ExtendedObjectClassOps oldStyleExtendedObjectClassOps =
      (ExtendedObjectClassOps)oldStyleObjectClassOps;
    // The criteria is converted first. A null queryCriteria, or one with a null sort criteria,
    // throws NullPointerException before the repository is queried.
    com.bea.content.spi.QueryCriteria oldStyleQueryCriteria =
        BridgeHelper.createOldStyleQueryCriteria(queryCriteria);
    com.bea.content.spi.QueryResult<ObjectClass> oldStyleQueryResult =
        oldStyleExtendedObjectClassOps.getChildObjectClasses(objectClassId,
            oldStyleQueryCriteria);
    // The object classes pass through unchanged. Only the attached criteria is converted back,
    // from what the old-style result reports.
    QueryResult<ObjectClass> newStyleQueryResult =
        BridgeHelper.createNewStyleQueryResult(oldStyleQueryResult);
    return newStyleQueryResult;
  }

  /**
   * Updates the {@link com.bea.content.ObjectClass} having the same
   * <code>ID</code> and <code>name</code> as the
   * <code>ObjectClass</code> structure parameter using definitive values
   * contained in the parameter.
   *
   * @param objectClass an <code>ObjectClass</code> representing an existing
   *   {@link com.bea.content.ObjectClass} that will be updated with
   *   its values.
   * @return a <code>ObjectClass</code> representing the updated
   *   <code>ObjectClass</code>.
   *
   * @throws AuthorizationException if caller is not authorized to
   *   update the {@link com.bea.content.ObjectClass}.
   * @throws ObjectClassInUseException if caller attempts to change
   *   the value of the <code>deletable</code> attribute to value false
   *   for a {@link com.bea.content.ObjectClass} that is currently in
   *   use and whose <code>versionId</code> property has value -1 (minus
   *   one).
   */
  public ObjectClass save(ObjectClass objectClass)
      throws AuthorizationException, ObjectClassInUseException, RepositoryException {
    validateObjectClassOpsIsExtended();
    ExtendedObjectClassOps oldStyleExtendedObjectClassOps =
      (ExtendedObjectClassOps)oldStyleObjectClassOps;
    // Needs the extended interface; with a plain delegate the check throws before the object class
    // reaches the repository.
    return oldStyleExtendedObjectClassOps.save(objectClass);
  }

  /**
   * Gets the root {@link com.bea.content.ObjectClass} associated with
   * the name.
   *
   * @param name the {@link com.bea.content.ObjectClass} name.
   * @return an {@link com.bea.content.ObjectClass}
   *
   * @throws AuthorizationException
   * @throws NoSuchObjectClassException
   */
  public ObjectClass getObjectClassWithName(String name)
      throws AuthorizationException, NoSuchObjectClassException, RepositoryException {
    validateObjectClassOpsIsExtended();
    ExtendedObjectClassOps oldStyleExtendedObjectClassOps =
      (ExtendedObjectClassOps)oldStyleObjectClassOps;
    // Lookup by name exists only on the extended interface, while lookup by ID in
    // getObjectClassWithId works with any delegate.
    return oldStyleExtendedObjectClassOps.getObjectClass(name);
  }

  /**
   * Gets the {@link com.bea.content.ObjectClass} objects filtered and
   * sorted as specified by the <code>queryCriteria</code> argument.
   *
   * @param queryCriteria used for filtering and sorting such results.
   * @return an array of {@link com.bea.content.ObjectClass}
   *
   * @throws AuthorizationException
   */
  public ObjectClass[]
  getObjectClassesWithQueryCriteria(QueryCriteria queryCriteria)
      throws AuthorizationException {
    validateObjectClassOpsIsExtended();
    ExtendedObjectClassOps oldStyleExtendedObjectClassOps =
      (ExtendedObjectClassOps)oldStyleObjectClassOps;
    com.bea.content.spi.QueryCriteria oldStyleQueryCriteria =
        BridgeHelper.createOldStyleQueryCriteria(queryCriteria);
    // Unlike getChildObjectClasses, the old call returns a plain array. No result conversion is
    // done, and the criteria is not handed back to the caller.
    ObjectClass [] result =
      oldStyleExtendedObjectClassOps.getObjectClasses(oldStyleQueryCriteria);
    return result;
  }

  /**
   * Gets the {@link com.bea.content.PropertyDefinition}
   * <code>names</code> sortable with the underlying repository.<br>
   *
   * @param repositoryName the name of the repository
   * @return <code>Set<String></code> of available Property names.
   */
  public Set<String>
  getNativeSortableProperties(final String repositoryName)
      throws RepositoryException {
    validateObjectClassOpsIsExtended();
    ExtendedObjectClassOps oldStyleExtendedObjectClassOps =
      (ExtendedObjectClassOps)oldStyleObjectClassOps;
    // The parameter shadows the field of the same name. The caller's repository name is passed
    // down, and the field serves only the error text.
    return oldStyleExtendedObjectClassOps.
        getNativeSortableProperties(repositoryName);
  }

  /**
   * Gets the {@link com.bea.content.PropertyDefinition}
   * <code>names</code> filterable with the underlying repository.<br>
   *
   * @param repositoryName the name of the repository
   * @return <code>Set<String></code> of available Property names.
   */
  public Set<String>
  getNativeFilterableProperties(final String repositoryName)
      throws RepositoryException {
    validateObjectClassOpsIsExtended();
    ExtendedObjectClassOps oldStyleExtendedObjectClassOps =
      (ExtendedObjectClassOps)oldStyleObjectClassOps;
    // The same shadowing as in getNativeSortableProperties applies: the parameter, not the field,
    // is passed on.
    return oldStyleExtendedObjectClassOps.
        getNativeFilterableProperties(repositoryName);
  }

  /**
   * Creates an <code>ObjectClass</code>.
   *
   * @param objectClass an <code>ObjectClass</code> value to create from.
   * @return an <code>ObjectClass</code> representing the new <code>ObjectClass</code>.
   *
   * @throws AuthorizationException if caller is not authorized to
   *   create the <code>ObjectClass</code>.
   * @throws ObjectClassExistsException if the <code>ObjectClass</code>
   *   already exists.
   */
  public ObjectClass
  createObjectClass(ObjectClass objectClass)
      throws AuthorizationException, ObjectClassExistsException, RepositoryException {
    // Base method: there is no extension check, so this works with any ObjectClassOps.
    return oldStyleObjectClassOps.createObjectClass(objectClass);
  }

  /**
   * Renames the <code>ObjectClass</code> identified by
   * <code>objectClassId</code>.
   *
   * @param objectClassId identifier of <code>ObjectClass</code> to changeName.
   * @param newName a new Name value.
   * @return an <code>ObjectClass</code> representing the changed
   *   <code>ObjectClass</code>.
   *
   * @throws ObjectClassExistsException if an <code>ObjectClass</code>
   *   with the new name already exists.
   * @throws NoSuchObjectClassException if an <code>ObjectClass</code>
   *   with ID <code>objectClassId</code> does not exist.
   */
  public ObjectClass
  renameObjectClass(final ID objectClassId, final String newName)
      throws ObjectClassExistsException, NoSuchObjectClassException, RepositoryException {
    return oldStyleObjectClassOps.
    		renameObjectClass(objectClassId, newName);
  }

  /**
   * Gets the {@link com.bea.content.ObjectClass} associated with the
   * <code>ID</code> received if it exists.
   *
   * @param objectClassId identifying the ObjectClass.
   * @return the {@link com.bea.content.ObjectClass}
   *
   * @throws AuthorizationException
   * @throws NoSuchObjectClassException
   */
  public ObjectClass getObjectClassWithId(ID objectClassId)
      throws AuthorizationException, NoSuchObjectClassException {
    // Uses the ID overload of getObjectClass on the base interface, unlike the name lookup, which
    // needs the extension.
    return oldStyleObjectClassOps.getObjectClass(objectClassId);
  }

  /**
   * Deletes the identified {@link com.bea.content.ObjectClass}.
   *
   * @param objectClassId the {@link com.bea.content.ObjectClass} ID.
   *
   * @throws AuthorizationException
   * @throws NoSuchObjectClassException
   * @throws RepositoryException if ObjectClass is in use.
   */
  public void deleteObjectClass(ID objectClassId)
      throws AuthorizationException, NoSuchObjectClassException, RepositoryException {
    oldStyleObjectClassOps.deleteObjectClass(objectClassId);
  }

  /**
   * Gets all ObjectClasses.
   *
   * @return an array of all <code>ObjectClass</code> objects.
   *
   * @throws AuthorizationException if caller is not authorized to
   *   query the ObjectClasses.
   */
  public ObjectClass[] getAllObjectClasses() throws AuthorizationException {
    // Returns every object class without filtering or sorting. getObjectClassesWithQueryCriteria
    // is the criteria form, and it needs the extension.
    return oldStyleObjectClassOps.getObjectClasses();
  }

  /**
   * Gets {@link com.bea.content.PropertyDefinition} for the {@link com.bea.content.ObjectClass}.
   *
   * @param propertyDefinitionId propertyDefinitionId of the <code>PropertyDefinition</code>
   *   to retrieve
   * @return a <code>PropertyDefinition</code> object
   *
   * @throws AuthorizationException if caller is not authorized to
   *   retrieve the property descriptions.
   * @throws NoSuchPropertyDefinitionException if the property definition does not exist
   */
  public PropertyDefinition
  getPropertyDefinition(ID propertyDefinitionId)
      throws AuthorizationException, NoSuchPropertyDefinitionException {
    return oldStyleObjectClassOps.
               getPropertyDefinition(propertyDefinitionId);
  }

  /**
   * Gets a {@link com.bea.content.PropertyDefinition} array for the {@link com.bea.content.ObjectClass}.
   *
   * @param objectClassId the {@link com.bea.content.ObjectClass} ID.
   * @return an array of <code>PropertyDefinition</code> objects
   *
   * @throws AuthorizationException if caller is not authorized to
   *   retrieve the property descriptions.
   * @throws NoSuchObjectClassException if the objectClassId does not reference
   *   a ObjectClass.
   */
  public PropertyDefinition[]
  getPropertyDefinitions(ID objectClassId)
      throws AuthorizationException, NoSuchObjectClassException {
    return oldStyleObjectClassOps.getPropertyDefinitions(objectClassId);
  }

  /**
   * Creates a {@link com.bea.content.PropertyDefinition} for the {@link com.bea.content.ObjectClass}.
   *
   * @param objectClassId of the <code>ObjectClass</code> to which
   *   the property is to be added.
   * @param propertyDefinition to add to the <code>ObjectClass</code>
   *   and caller must ensure that non-generic subtypes of the
   *   <code>PropertyDefinition</code> interface (i.e., <code>BinaryPropertyDefinition</code>)
   *   have their repository-specific content as anticipated by the default
   *   built-in implementation. The caller is advised to obtain repository-specific
   *   extensions to the default repository using repository-specific design-time
   *   means (e.g., through the {@link com.bea.content.manager.RepositoryProvider}
   *   SPI).
   * @return the added <code>PropertyDefinition</code>.
   *
   * @throws AuthorizationException if caller is not authorized to create
   *   the <code>PropertyDefinition</code>.
   * @throws NoSuchObjectClassException if the <code>ObjectClass</code>
   *   does not exist.
   */
  public PropertyDefinition
  createPropertyDefinition(ID objectClassId,
      PropertyDefinition propertyDefinition)
      throws AuthorizationException, NoSuchObjectClassException, RepositoryException {
    return oldStyleObjectClassOps.
              createPropertyDefinition(objectClassId,
                  propertyDefinition);
  }


  /**
   * Updates the {@link com.bea.content.PropertyDefinition} which has been supplied
   * by the caller in the underlying repository.
   *
   * @param propertyDefinition to update
   * @return updated {@link com.bea.content.PropertyDefinition}
   * @throws AuthorizationException if caller is not authorized to update
   *   the <code>PropertyDefinition</code>.
   * @throws NoSuchPropertyException if the <code>Property</code>
   *   does not exist.
   * @throws RepositoryException thrown by the <code>PropertyDefinition</code> if
   *   the <code>PropertyDefType</code>, <code>dataType</code> or <code>name</code>
   *   field of the <code>PropertyDefinition</code> has changed for any reason.
   */
  public  PropertyDefinition
  updatePropertyDefinition(PropertyDefinition propertyDefinition)
      throws AuthorizationException, NoSuchPropertyException, RepositoryException {
    return oldStyleObjectClassOps.
        updatePropertyDefinition(propertyDefinition);
  }

  /**
   * Deletes the {@link com.bea.content.PropertyDefinition} from the {@link com.bea.content.ObjectClass}.
   *
   * @param propertyDefinitionId identifying the <code>PropertyDefinition</code>
   *   to delete
   *
   * @throws AuthorizationException if caller is not authorized
   *   to delete the <code>PropertyDefinition</code>.
   * @throws NoSuchPropertyException if the <code>PropertyDefinition</code>
   *   does not exist.
   * @throws RepositoryException thrown by the <code>PropertyDefinition</code> if
   *   the <code>Property</code> is in use.
   */
  public void deletePropertyDefinition(ID propertyDefinitionId)
      throws AuthorizationException, NoSuchPropertyException, RepositoryException {
    oldStyleObjectClassOps.deletePropertyDefinition(propertyDefinitionId);
  }

  /**
   * Get bytes associated with a {@link com.bea.content.PropertyChoice}.
   *
   * @param propertyChoiceId <code>ID</code> for the <code>PropertyChoice</code> in question.
   * @return <code>InputStream</code> of bytes associated with the selected
   *   <code>PropertyChoice</code>.
   *
   * @throws AuthorizationException if caller is not authorized to
   *   query {@link com.bea.content.PropertyChoice}'s stream.
   * @throws NoSuchPropertyChoiceException if the
   *   <code>PropertyChoice</code> does not exist.
   */
  public InputStream getPropertyChoiceBytes(ID propertyChoiceId)
      throws AuthorizationException, NoSuchPropertyChoiceException {
    // The stream is returned exactly as the delegate gives it; this class neither reads nor closes
    // it.
    return oldStyleObjectClassOps.getPropertyChoiceBytes(propertyChoiceId);
  }

  public String toString() {
    // The delegate's own toString is appended, so the text shows which ObjectClassOps is wrapped.
    return super.toString() + ", oldStyleObjectClassOps=" + getOldStyleObjectClassOps();
  }
}
