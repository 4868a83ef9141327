package com.bea.content;

import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.internal.delegate.DelegateFactory;
import com.bea.content.manager.internal.delegate.IDelegate;
import com.bea.content.manager.internal.delegate.LatestObjectClassOpsDelegate;
import com.bea.content.repo.i18n.RepoExceptionTextFormatter;
import com.bea.content.spi.ObjectClassOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A <i>PropertyDefinition</i> specifies a property of an object class: its
 * name, type, flags, description and property choices.
 * It is uniquely identified with the ID provided with its constructor.
 */
public class PropertyDefinition extends ContentEntity implements Cloneable {
  
  private static final RepoExceptionTextFormatter textFormatter = new RepoExceptionTextFormatter();

  private static final InternalAPIExceptionTextFormatter formatter = new InternalAPIExceptionTextFormatter();

  private static final long        serialVersionUID = 912897128L;

  /**
   * Definition location type constant signifies that the property is 
   * defined in the native repository
   */
  public static final int NATIVE = 1;
  
  /**
   * Definition location type constant signifies that the property is 
   * defined in the inheriting or inherited object class definition
   */
  public static final int INHERITED = 2;
  
  /**
   * Definition location type constant signifies that the property is 
   * defined in this object (class) definition, redefining an
   * inherited property.
   */
  public static final int OVERRIDDEN = 3;
 
  private String description;

  private PropertyChoice[] propertyChoices;

  private String name;
  private String reference;

  private int type;
  
  private ID nestedObjectClassId;
  
  private boolean isReadOnly;
  private boolean isRestricted;
  private boolean isMandatory;
  private boolean isMultiValued;
  private boolean isPrimary;
  /**
   * Not set by any constructor; false until a setter runs.
   */
  private boolean isSearchable;
  /**
   * Defaults to NATIVE; no constructor changes it.
   */
  private int propertyDefinitionType = NATIVE;
  private boolean isNested;
  
  /**
   * Transient, so after deserialization it is null and selectObjectClassOpsDelegate looks it up
   * again by repository name. The loaded nested class is not transient and is kept.
   */
  private transient LatestObjectClassOpsDelegate objectClassOpsDelegate;
  private ObjectClass nestedObjectClass;

  /**
   * Create a PropertyDefinition instance with property choices.
   */
  public PropertyDefinition(PropertyChoice[] propertyChoices, ID id, String name,
                            String reference, int type, boolean isReadOnly,
                            boolean isRestricted, boolean isMandatory, 
                            boolean isMultiValued, boolean isPrimary,
                            String description) {
    // The main constructor runs first, so the choices are assigned last and may be null.
    this(id, name, reference, type, isReadOnly, isRestricted, isMandatory,
         isMultiValued, isPrimary, description);
    this.propertyChoices = propertyChoices;
  }

  /**
   * Create a PropertyDefinition instance.
   */
  public PropertyDefinition(ID id, String name, String reference,
                            int type, boolean isReadOnly,
                            boolean isRestricted, boolean isMandatory,
                            boolean isMultiValued, boolean isPrimary,
                            String description) {
    super(id);
    
    this.name          = name;
    this.type          = type;
    this.reference  = reference;
    this.isReadOnly    = isReadOnly;
    this.isRestricted  = isRestricted;
    this.isMandatory   = isMandatory;
    this.isMultiValued = isMultiValued;
    this.isPrimary     = isPrimary;
    this.description   = description;
  }

  /**
   * Create a PropertyDefinition instance for a nested object class. Both IDs
   * must belong to the same repository when both name one.
   */
  public PropertyDefinition(ID      nestedObjectClassId, ID      id,
                            String  name, int type,
                            boolean isMandatory, boolean isMultiValued,
                            String description) {
    // A nested definition gets false for read-only, restricted and primary, and a null reference.
    // The type is stored as given; getNestedObjectClass loads only when it is NESTED.
    this(id, name, null, type, false, false, isMandatory, isMultiValued, false, description);
    String thisRepo = id != null ? id.getRepositoryName() : null;
    String nestedRepo = nestedObjectClassId != null ? nestedObjectClassId.getRepositoryName(): null;
    
    // Checked only when both IDs carry a non-empty repository name; a missing or empty name on
    // either side skips it. A mismatch throws before nestedObjectClassId is assigned.
    if ((thisRepo != null && thisRepo.length() > 0) && 
        (nestedRepo != null && nestedRepo.length() > 0) && 
        !thisRepo.equals(nestedRepo)) {
      throw new RepositoryRuntimeException(
          textFormatter.nestedObjectClassError(thisRepo, nestedRepo));
    }
    
    this.nestedObjectClassId = nestedObjectClassId;
  }

  /**
   * Return the description of the property definition.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Set the description of the property definition.
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Return an array of PropertyChoice objects specifying property choices.
   */
  public PropertyChoice[] getPropertyChoices() {
    return this.propertyChoices;
  }

  /**
   * Set an array of PropertyChoice objects specifying property choices.
   * @see PropertyChoice
   */
  public void setPropertyChoices(PropertyChoice[] propertyChoices) {
    this.propertyChoices = propertyChoices;
  }

  /**
   * Return the property definition's name.
   */
  public String getName() {
    return name;
  }

  /**
   * Set the property definition's name.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Return the reference of the property definition.
   */
  public String getReference() {
    return reference;
  }

  /**
   * Set the property definition's reference.
   */
  public void setReference(String reference) {
    this.reference = reference;
  }

  /**
   * Return the type of this property definition, one of the
   * Property type constants.
   */
  public int getType() {
    return type;
  }

  /**
   * Set the type of this property definition.
   * Use the Property type public constants.
   */
  public void setType(int type) {
    this.type = type;
  }

  /**
   * Does nothing; the delegate variant is used instead.
   */
  public void setObjectClassOps(ObjectClassOps objectClassOps) {}
      
  public void setObjectClassOps(IDelegate delegate) {
    // A delegate that is not a LatestObjectClassOpsDelegate fails here with ClassCastException.
    objectClassOpsDelegate = (LatestObjectClassOpsDelegate) delegate;
  }

  /**
   * Return the nested object class if this property's 
   * type is NESTED; null otherwise. It is loaded on first use.
   */
  public ObjectClass getNestedObjectClass() throws RepositoryException {
    // Loaded once and cached. With another type or no nested ID, the cached field, possibly null,
    // is returned without a lookup.
    if ((nestedObjectClass == null) && (type == Property.NESTED) && (nestedObjectClassId != null)){
         // The lookup needs this definition's own ID for the repository name. When no delegate
         // exists, the selector throws AuthenticationException.
         objectClassOpsDelegate = selectObjectClassOpsDelegate();
         if (objectClassOpsDelegate == null) {
           throw new RepositoryException(
             formatter.propertyDefinitionWithoutObjectClassOpsError(name));
         } else {
        	 nestedObjectClass = objectClassOpsDelegate.getObjectClassWithId(nestedObjectClassId);        	
         }
       
       }
    return nestedObjectClass;
  }

  /**
   * Returns the ID of the nested object class; otherwise, null.
   * 
   * @return ID of the nested object class or null
   */
  public ID getNestedObjectClassId() {
    return nestedObjectClassId;
  }
  
  /**
   * Returns the nested object class without loading it.
   * 
   * @return ObjectClass
   */
  public ObjectClass getNestedObjectClassInternal() {
    return nestedObjectClass;
  }
  
  /**
   * Sets the ID for the nested object class of this property.
   */
  public void setNestedObjectClassId(ID id) {
    // When no ID is set, only null passes. Otherwise the new ID must have a UID and equal the
    // current one, so a set ID can never be changed to another. All refusals use the same message.
    if ((nestedObjectClassId != null) && (id == null || !id.hasUid())) {
      throw new IllegalArgumentException(textFormatter.nullNestedObjectClassId());     
    }
    
    if ((nestedObjectClassId == null) && (id != null)) {
      throw new IllegalArgumentException(textFormatter.nullNestedObjectClassId());
    }
    
    if ((nestedObjectClassId != null) && (id != null) &&  
        (!nestedObjectClassId.equals(id))) {
        throw new IllegalArgumentException(textFormatter.nullNestedObjectClassId());
    }  
    
    this.nestedObjectClassId = id;
  }

  /**
   * Reveals the type of the property's definition location. See public constants
   * for this class:
   * <ul>
   * <li>PropertyDefinition#NATIVE
   * <li>PropertyDefinition#INHERITED
   * <li>PropertyDefinition#OVERRIDDEN
   * </ul>
   * 
   * @return the "location" of the property definition
   */
  public int getPropertyDefinitionType() {
    return propertyDefinitionType;
  }
  
  /**
   * Sets the type of the property's definition location. See public constants
   * for this class:
   * <ul>
   * <li>PropertyDefinition#NATIVE
   * <li>PropertyDefinition#INHERITED
   * <li>PropertyDefinition#OVERRIDDEN
   * </ul>
   * 
   * @param definitionType the "location" of the property definition
   */
  public void setPropertyDefinitionType(int definitionType) {
    this.propertyDefinitionType = definitionType;
  }
  
  /**
   * Return true if this property is read-only.
   */
  public boolean isReadOnly() {
    return isReadOnly;
  }

  /**
   * Set if this property is read only. Same as {@link #setReadOnly}.
   */
  public void isReadOnly(boolean isReadOnly) {
    // The isX(boolean) overloads here are setters that do the same as the matching setX.
    this.isReadOnly = isReadOnly;
  }

  /**
   * Set if this property is read-only.
   */
  public void setReadOnly(boolean isReadOnly) {
    this.isReadOnly = isReadOnly;
  }

  /**
   * Return true if this property is restricted.
   */
  public boolean isRestricted() {
    return isRestricted;
  }

  /**
   * Set if this property is restricted.
   * 
   * @see #setRestricted
   */
  public void isRestricted(boolean isRestricted) {
    this.isRestricted = isRestricted;
  }

  /**
   * Set if this property is restricted.
   */
  public void setRestricted(boolean isRestricted) {
    this.isRestricted = isRestricted;
  }

  /**
   * Return true if this property is multi-valued.
   */
  public boolean isMultiValued() {
    return isMultiValued;
  }

  /**
   * Set if this property is multi-valued.
   * 
   * @see #setMultiValued
   */
  public void isMultiValued(boolean isMultiValued) {
    this.isMultiValued = isMultiValued;
  }

  /**
   * Set if this property is multi-valued.
   */
  public void setMultiValued(boolean isMultiValued) {
    this.isMultiValued = isMultiValued;
  }

  /**
   * Return true if this property is mandatory.
   */
  public boolean isMandatory() {
    return isMandatory;  }

  /**
   * Set if this property is mandatory. Same as {@link #setMandatory}.
   */
  public void isMandatory(boolean isMandatory) {
    this.isMandatory = isMandatory;
  }

  /**
   * Set if this property is mandatory.
   */
  public void setMandatory(boolean isMandatory) {
    this.isMandatory = isMandatory;
  }

  /**
   * Return true if this property is searchable.
   */
  public boolean isSearchable() {
    return isSearchable;
  }

  /**
   * Set if this property is searchable.
   * 
   * @see #setSearchable
   */
  public void isSearchable(boolean isSearchable) {
    this.isSearchable = isSearchable;
  }

  /**
   * Set if this property is searchable.
   */
  public void setSearchable(boolean isSearchable) {
    this.isSearchable = isSearchable;
  }
  
  /**
   * Return true if this property is flagged as nested.
   */
  public boolean isNested() {
    return this.isNested;
  }

  /**
   * Set if this property is nested. Same as {@link #setNested}.
   */
  public void isNested(boolean isNested) {
    this.isNested = isNested;
  }

  /**
   * Set if this property is nested.
   */
  public void setNested(boolean isNested) {
    this.isNested = isNested;
  }


  /**
   * Return true if this property constitutes an identifier.
   * 
   * @return boolean value indicating whether or not property represents an
   *         identifier
   */
  public boolean isPrimary() {
    return this.isPrimary;
  }

  /**
   * Set if this property is unique identifier; that is, the primary property.
   */
  public void isPrimary(boolean isPrimary) {
    this.isPrimary = isPrimary;
  }

  /**
   * Set if this property is unique identifier; that is, the primary property.
   */
  public void setPrimary(boolean isPrimary) {
    this.isPrimary = isPrimary;
  }

  /**
   * Return a String representation that can be used for easy
   * printing.
   *
   * @return String representation that can be used for easy
   *         printing.
   */
  @Override
  public String toString() {
    StringBuilder   sb         = new StringBuilder("[");
    sb.append(super.toString()).append(":");
    // Wrapping in a list prints the choices element by element; a null array prints as null.
    List<PropertyChoice> choicesColl = (propertyChoices == null)? null : Arrays.asList(propertyChoices);

    sb.append(" name=").append(name)
      .append(", type=").append(type)
      .append(", propertyDefinitionType=").append(propertyDefinitionType)
      .append(", reference=").append(reference)
    .append(", isReadOnly=").append(isReadOnly)
    .append(", isRestricted=").append(isRestricted)
    .append(", isMultiValued=").append(isMultiValued)
    .append(", isMandatory=").append(isMandatory)
    .append(", isPrimary=").append(isPrimary)
    .append(", isSearchable=").append(isSearchable)
    .append(", isNested=").append(isNested)
    .append(", propertyChoices=").append(choicesColl)
    .append(", nestedObjectClassId=").append(nestedObjectClassId)
    .append(", nestedObjectClass=").append(nestedObjectClass)
    .append("]");

    return sb.toString();
  }
  
  private LatestObjectClassOpsDelegate selectObjectClassOpsDelegate() 
      throws RepositoryException {
    // Reuses a delegate given through setObjectClassOps or found earlier; only a null one triggers
    // the factory. The result is never null.
    if (objectClassOpsDelegate == null) {
      String repositoryName = getId().getRepositoryName();
      LatestObjectClassOpsDelegate ocopsDel = DelegateFactory.getObjectClassOpsDelegate(
              repositoryName);
      
      if (ocopsDel == null) {
        throw new AuthenticationException(
            formatter.getLatestObjectClassOpsError(repositoryName));
      }
      objectClassOpsDelegate = ocopsDel;
  }
    return objectClassOpsDelegate;
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    // The nested ID, the loaded nested class and each choice are cloned, with null choices kept,
    // so changing the copy leaves the original alone. The delegate is left as super.clone set it.
    PropertyDefinition clone = (PropertyDefinition) super.clone();    
    
    if (this.nestedObjectClassId != null) {
      clone.nestedObjectClassId = (ID) this.nestedObjectClassId.clone();
    }
    
    if (this.nestedObjectClass != null) {
      clone.nestedObjectClass = (ObjectClass) this.nestedObjectClass.clone();
    }
    
    List<PropertyChoice> propChoiceList = new ArrayList<PropertyChoice>();
    if (this.propertyChoices != null) {
      for (PropertyChoice propChoice : propertyChoices) {
        PropertyChoice clonedPropChoice = propChoice != null ? (PropertyChoice) propChoice.clone() : null;
        propChoiceList.add(clonedPropChoice);
      }
      clone.propertyChoices = propChoiceList.toArray(
                                  new PropertyChoice[propChoiceList.size()]);
    }
    
    return clone;
  }
}
