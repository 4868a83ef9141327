package com.bea.content.federated.internal;

import com.bea.content.ID;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyChoice;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.internal.client.common.NestedHelper;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.internal.RepositoryHelper;

/**
 * Implements validation of data in the ObjectClass object.
 */
public class TypeValidator extends ContentValidator {
  /**
   * One shared formatter builds the message text for every validation error thrown from this
   * class.
   */
  private static final ManagerExceptionTextFormatter textFormatter = new
    ManagerExceptionTextFormatter();

  /**
   * Validate the specified PropertyChoice.  A PropertyChoice is considered
   * valid as long as it's not null.
   */
  public static void validatePropertyChoice(PropertyChoice propertyChoice)
    throws RepositoryException {

    if (propertyChoice == null)
      throw new RepositoryException(textFormatter.nullPropertyChoiceError());
  }

  /**
   * Validate the specified PropertyDefinition.  A PropertyDefinition is
   * considered valid as long as it fulfills the following conditions:
   *
   * 1) Not null
   * 2) Name has a length greater than 0
   * 3) If the PropertyDefinition is new, then the name cannot contain a
   *    "." character.
   * 4) The name can't contain the following characters: "]", "[", "*", "?"
   *    "{", "}"
   * 5) The type is legal
   *    NOTE:  If the type is not NESTED, validate that we don't have
   *    nested object classes
   * 6) (If Reference has been set) Do not allow multi-value Property Defns
   * 7) (If Reference has been set) Do not allow BINARY data type
   * 8) (If Reference has been set) Do not allow NESTED data type
   * 9) BINARY types are not multi-value
   * 10) RESTRICTED BINARY Properties are not allowed
   * 11) BINARY types cannot have multiple property choices.
   * 12) BOOLEAN Types cannot be multi-valued.
   * 13) LINK Types cannot be a primary property definition.
   * 14) LINK Types cannot have property choices.
   * 15) The Node Ops impl in question must implement the extended ObjectClass
   *     Ops to use links.
   * 16) Nested Properties are disallowed on non-Extended Impls
   * 17) Nested Properties must have a non-null object class id value set.
   * 18) Nested Properties cannot be read-only
   * 19) Nested Properties cannot be restricted
   * 20) Nested Properties cannot be primary properties
   * 21) Nested Properties cannot have property choices set.
   * 22) All Property Choices must pass validation.
    */
  public static void validatePropertyDefinition(PropertyDefinition
    propertyDefinition,
                                                String repositoryName)
    throws RepositoryException {

    if (propertyDefinition == null)
      throw new RepositoryException(textFormatter.
                                    nullPropertyDefinitionError());

    // Verify that the PropertyDefinition name != null and has a length greater
    // than 0
    if (propertyDefinition.getName() == null || propertyDefinition.getName().
    length() < 1)
      throw new RepositoryException(textFormatter.
                                    propertyDefinitionNameError(propertyDefinition.
        getName()));

    // A new Property Definition (one without an id) cannot have a name
    // containing the "." character
    if (idIsNull(propertyDefinition.getId())) {
      // Only a definition without an id, or whose uid is blank, is held to this rule, so a stored
      // definition whose name already contains "." still validates.
      if (propertyDefinition.getName().indexOf(".") > -1)
        throw new RepositoryException(textFormatter.
                                      propertyDefNameError(propertyDefinition.
          getName(), "."));
    }

    // The characters are tried in this order and the first one found is reported, so the name
    // "a*[" is rejected for "[" rather than "*".
    String[] illegalCharacters = {"]","[","*","?","{","}"};
    for (String illegalChar : illegalCharacters) {
      if (propertyDefinition.getName().indexOf(illegalChar) > -1)
        throw new RepositoryException(textFormatter.
                                      propertyDefNameError(propertyDefinition.
          getName(), illegalChar));
    }

    // Verify that the PropertyDefinition type is legal (0 through 7)
    if (propertyDefinition.getType() < 0 ||
        propertyDefinition.getType() > 7)
      throw new RepositoryException(textFormatter.
                                    propertyDefinitionTypeError(propertyDefinition.
          getType()));

    // If the property definition is not a nested type (6), but contains nested
    // object class id's, exception out
    if (propertyDefinition.getType() != Property.NESTED &&
        NestedHelper.hasNested(propertyDefinition))
      throw new RepositoryException(textFormatter.
                                    propertyDefinitionNestedTypeError(
          propertyDefinition.getName()));

    // If the reference is set, then we don't allow multi-value property
    // definitions
    String reference = propertyDefinition.getReference();
    // An empty reference string counts as no reference, so none of the reference rules apply to
    // it.
    if (reference != null && reference.length() > 0) {
      if (propertyDefinition.isMultiValued())
        throw new RepositoryException(textFormatter.
                                      referenceMultiValuePropertyDefinitionError(
          propertyDefinition.getName()));

      // If the reference is set and the type is binary, then we don't allow the property
      // definition
      if (propertyDefinition.getType() == Property.BINARY)
        throw new RepositoryException(textFormatter.
                                      referenceBinaryPropertyDefinitionError(
          propertyDefinition.getName()));

      // If the reference is set and the type is NESTED, then we don't allow the property
      // definition
      if (propertyDefinition.getType() == Property.NESTED)
        throw new RepositoryException(textFormatter.
                                      nestedWithReferenceError(propertyDefinition.
          getName()));
    }

    // If the type is binary, then we don't support multi-value property definition
    if (propertyDefinition.getType() == Property.BINARY) {
      // The binary checks run after the reference checks, so a multi-valued binary definition with
      // a reference fails on the reference rule first.
      if (propertyDefinition.isMultiValued())
        throw new RepositoryException(textFormatter.
                                      binaryMultiValuedError(propertyDefinition.
          getName()));

      if (propertyDefinition.isRestricted())
        throw new RepositoryException(textFormatter.
                                      binaryRestrictedError(propertyDefinition.
          getName()));

      // A binary definition may carry zero or one property choice; a null array counts as zero.
      if (propertyDefinition.getPropertyChoices() != null &&
          propertyDefinition.getPropertyChoices().length > 1)
        throw new RepositoryException(textFormatter.
                                      binaryMuliPropertyChoiceError(
          propertyDefinition.getName()));
    }

    // Boolean types cannot be multi-valued
    if (propertyDefinition.getType() == Property.BOOLEAN &&
      propertyDefinition.isMultiValued()) {
        throw new RepositoryException(textFormatter.
                                      booleanMultiValuedError(
          propertyDefinition.getName()));
      }

    // Link type
    if (propertyDefinition.getType() == Property.LINK) {
      // Link and nested definitions both need the named repository to offer "ObjectClassOps". This
      // check comes first, so it is reported before any other link rule.
      if ( !RepositoryHelper.interfaceAvailable(repositoryName,
        "ObjectClassOps") ) {
        throw new RepositoryException(textFormatter.
                                      linkOnNonExtendedOpsRepoError(
                                        propertyDefinition.getName()));
      }
      if (propertyDefinition.isPrimary()) {
        throw new RepositoryException(textFormatter.
                                      linkAsPrimaryPropertyError(
                                        propertyDefinition.getName()));
      }
      PropertyChoice[] pcs = propertyDefinition.getPropertyChoices();
      if (pcs != null && pcs.length > 0) {
        throw new RepositoryException(textFormatter.
                                      linkWithPropertyChoicesError(
                                        propertyDefinition.getName()));
      }
    }

    // Nested type
    if (propertyDefinition.getType() == Property.NESTED) {
      // Nested Property Definitions cannot be created on FSPIs that are not Extended Ops.
      if ( !RepositoryHelper.interfaceAvailable(repositoryName,
        "ObjectClassOps") ) {
        throw new RepositoryException(textFormatter.
                                      nestedOnNonExtendedOpsRepoError(
                                        propertyDefinition.getName()));
      }
      // Only a null nested object class id is rejected here; the content of a non-null id is not
      // examined.
      if (propertyDefinition.getNestedObjectClassId() == null) {
        throw new RepositoryException(textFormatter.
                                      nestedWithNullIdError(
                                        propertyDefinition.getName()));
      }
      if (propertyDefinition.isReadOnly()) {
        throw new RepositoryException(textFormatter.
                                      nestedAsReadOnlyError(
                                        propertyDefinition.getName()));
      }
      if (propertyDefinition.isRestricted()) {
        throw new RepositoryException(textFormatter.
                                      nestedAsRestrictedError(
                                        propertyDefinition.getName()));
      }
      if (propertyDefinition.isPrimary()) {
        throw new RepositoryException(textFormatter.
                                      nestedAsPrimaryPropertyError(
                                        propertyDefinition.getName()));
      }
      PropertyChoice[] pcs = propertyDefinition.getPropertyChoices();
      if (pcs != null && pcs.length > 0) {
        throw new RepositoryException(textFormatter.
                                      nestedWithPropertyChoicesError(
                                        propertyDefinition.getName()));
      }
    }

    // This writes back to the caller's definition, and only after every rule above has passed.
    // From here on the choices array is never null.
    if (propertyDefinition.getPropertyChoices() == null) {
      propertyDefinition.setPropertyChoices(new PropertyChoice[0]);
    }
    
    // A single null element makes the whole definition invalid.
    if (propertyDefinition.getPropertyChoices().length > 0) {
      for (int i = 0; i < propertyDefinition.getPropertyChoices().length; i++)
        validatePropertyChoice(propertyDefinition.getPropertyChoices()[i]);
    }

  }

  /**
   * Validate the specified ObjectClass.  An ObjectClass is considered
   * valid as long as it fulfills the following conditions:
   *
   * 1) Not null
   * 2) The ObjectClass has a valid id (by usual standards)
   * 3) The ObjectClass name has a length greater than 0
   * 4) The Property definitions pass validation
   */
  public static void validateObjectClass(ObjectClass objectClass, String repositoryName)
    throws RepositoryException {
      // The short form applies validateId, not validateFullId.
      validateObjectClass(objectClass, repositoryName, false);
    }

  public static void validateObjectClass(ObjectClass objectClass,
     String repositoryName, boolean validateFullId) throws RepositoryException {

    if (objectClass == null)
      throw new RepositoryException(textFormatter.nullObjectClassError());

    // The flag chooses which of the two inherited id checks applies to the class id.
    if (validateFullId)
        validateFullId(objectClass.getId());
    else
        validateId(objectClass.getId());

    // A name of spaces passes here, because only the length is checked.
    if (objectClass.getName() == null || objectClass.getName().length() < 1)
      throw new RepositoryException(textFormatter.
                                    objectClassNameError(objectClass.getName()));

    boolean foundPrimary = false;

    // A null or empty definition list is valid. Each definition is validated before its primary
    // flag is read, so a broken definition is reported ahead of a duplicate primary.
    if (!objectClass.isPropertyDefinitionsNull()) {
      PropertyDefinition[] propDefs = objectClass.getPropertyDefinitions();
      for (PropertyDefinition def : propDefs) {
        validatePropertyDefinition(def, repositoryName);
        if (def.isPrimary()) {
          // At most one primary definition is allowed. With three definitions where the first and
          // third are primary, the error is thrown on the third.
          if (foundPrimary) {
            throw new RepositoryException(textFormatter.
              typeWithMultiplePrimaryPropDefsError(objectClass.getName()));
          }
          foundPrimary = true;
        }
      }
    }
  }

    private static boolean idIsNull(ID id) {

      boolean isNull = false;

      // A uid made only of whitespace, such as "  ", is treated the same as a missing id.
      if ((id == null) || (id.getUid() == null) || (id.getUid().trim().equals(""))) {
        isNull = true;
      }

      return isNull;

  }

  /**
   * This throws an unchecked exception, unlike most checks here. A uid made only of whitespace
   * passes.
   */
  public static void validateRepositoryUid(String uid) {
    if (uid == null || uid.length() == 0) {
      throw new RepositoryRuntimeException(textFormatter.objectClassMissingRepositoryUidError());
    }
  }


   public static void validateObjectClassNotNull(ObjectClass objectClass) throws RepositoryException {

      if (objectClass == null)
        throw new RepositoryException(textFormatter.objectClassNullError());
    }


   /**
    * Checks run in order: a null object class, then a null id, then an id without a uid, each with
    * its own message.
    */
   public static void validateObjectClassHasUid(ObjectClass objectClass) throws RepositoryException {
      validateObjectClassNotNull(objectClass);

      ID ocId = objectClass.getId();

      if ( ocId == null)
        throw new RepositoryException(textFormatter.objectClassNoIdError());

      if (!ocId.hasUid())
        throw new RepositoryException(textFormatter.objectClassNoUidError(ocId.toString()));

    }

    public static void validateObjectClassNameNotNull(String objectClassName) throws
                         RepositoryRuntimeException {

       // Whitespace-only names are rejected here, unlike the plain length check in
       // validateObjectClass.
       if (objectClassName == null || objectClassName.trim().length() == 0) {
           throw new RepositoryRuntimeException(textFormatter.objectClassNameMissingError());
       }

    }


}
