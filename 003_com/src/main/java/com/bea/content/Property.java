package com.bea.content;

import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * A <i>Property</i> represents a set of {@link com.bea.content.Value}s
 * along with a name and a type.
 * <p>
 * A property may act as an indexed container: in that case it is linked to
 * its parent property and a container index, and setting its value also
 * updates the parent's value at that index. See {@link #getIndexedName()}
 * for the name used for such properties.
 */
public class Property extends ContentEntity implements Cloneable {
  /**
   * Shared debug channel; valuesEqual writes each comparison step to it.
   */
  private static final Debug DEBUG = Debug.getInstance(Property.class);

  private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();

  private static final long serialVersionUID = 87604439127L;

  /**
   * Constant capturing the undefined property type.
   */
  static public final int UNDEFINED = -1;

  /**
   * Constant capturing the boolean property type.
   */
  static public final int BOOLEAN   = 0;

  /**
   * Constant capturing the long property type.
   */
  static public final int LONG      = 1;

  /**
   * Constant capturing the double property type.
   */
  static public final int DOUBLE    = 2;

  /**
   * Constant capturing the string property type.
   */
  static public final int STRING    = 3;

  /**
   * Constant capturing the calendar property type.
   */
  static public final int CALENDAR  = 4;

  /**
   * Constant capturing the binary-value property type.
   */
  static public final int BINARY    = 5;

  /**
   * Constant capturing the nested property type.
   */
  static public final int NESTED    = 6;

  /**
   * Constant capturing the link property type.
   */
  static public final int LINK      = 7;
  
  /**
   * This constant is the delimiter used in a nested property naming hierarchy.
   * 
   */
  public static final String NESTED_DELIMITER = ".";
  
  /**
   * This constant is the root group used in a nested property naming hierarchy.
   * 
   */
  public static final String ROOT_GROUP = "";
  
  /**
   * This constant is used for indexing non-root properties as follows: <br>
   * [group name][MULTIVALUE_START]x[MULTIVALUE_END].[property name]
   * 
   */
  public static final String MULTIVALUE_START = "[", MULTIVALUE_END = "]";

  private String name;
  // name with multi-value marker, used in the context of a multi-valued property
  private String indexedName;
  
  /**
   * Starts as UNDEFINED. Only the ID constructor and setType change it; the value setters never
   * do.
   */
  private int      type = UNDEFINED;
  private Value[]  values;
  /**
   * A new property starts dirty. Only setDirty(false) clears the flag, and clearing it also clears
   * each value.
   */
  private boolean dirty = true;
  
  // container state: clones of the values and the link back to the parent property
  private boolean indexedContainer = false;
  /**
   * Built lazily by getContainerClones at the current value count and dropped whenever the values
   * change, so its length matches the values it was built from.
   */
  private Property[] containerClones;
  /**
   * On an indexed container, setValue writes into this parent's values array at containerIndex.
   * Both must be set, and the index must be in range, before that call.
   */
  private Property parentOfClone;
  private int containerIndex = 0;
 
  /**
   * Creates a property with the given name.
   * 
   */
  public Property(String name) {
    this.name = name;
  }
  
  /**
   * Creates a property with the given name and a single value.
   * 
   */
  public Property(String name, Value value) {
    this.name = name;
    // indexedContainer is still false here, so no parent is touched.
    setValue(value);
  }

  /**
   * Creates a property with the given name and values.
   * 
   */
  public Property(String name, Value[] values) {
    this.name = name;
    setValues(values);
  }

  /**
   * Creates a property instance with a specified ID, 
   * name, type, and set of values.
   * 
   * @param id     unique identifier for a Property.
   * @param name   property's name
   * @param type   the property type
   * @param values property's values of the same type as the type
   */
  public Property(ID id, String name, int type, Value[] values) {
    super(id);
    this.name = name;
    this.type = type;
    setValues(values);
  }

  /**
   * Returns the property's name
   * 
   * @return property's name
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the property's name and marks the property dirty.
   * 
   * @param name the property's name
   */
  public void setName(String name) {
    this.name = name;
    this.dirty = true;
  }
  
  /**
   * Peculiar to multi-value properties, this method returns 
   * name used to store the cloned element properties.
   *  
   * @return name with multi-value marker
   */
  public String getIndexedName() {
    return indexedName;
  }
  
  /**
   * Application is not meant to set indexed name -- it is for internal use.
   * 
   * @param indexedName name of the property with an indexed name marker
   */
  public void setIndexedName(String indexedName) {
    this.indexedName = indexedName;
  }

  /**
   * Returns the property's type
   * 
   * @return property's type
   */
  public int getType() {
    return type;
  }

  /**
   * Sets the property's type.
   * 
   * @param type           property's type
   */
  public void setType(int type) {
    this.type = type;
    this.dirty = true;
  }

  /**
   * Returns the first {@link com.bea.content.Value} of this property.
   * 
   * @return property's first value, or null if none exist
   */
  public Value getValue() {
    if (values != null && values.length >= 1) {
      return values[0];
    }
    return null;
  }
  
  /**
   * Returns an array of {@link com.bea.content.Value}s  of the property. 
   * 
   * @return property's values
   */
  public Value[] getValues() {
    return values;
  }

  /**
   * Sets the {@link com.bea.content.Value}s of the property.
   * Not allowed on an indexed container.
   * 
   * @param values property's {@link com.bea.content.Value}s
   */
  public void setValues(Value[] values) {
    // On a container only setValue is allowed, since it is the one that writes the slot back to
    // the parent.
    if (isIndexedContainer()) {
      throw new RepositoryRuntimeException(
          textFormatter.invalidMethodUseError("setValues"));
    }
    
    // The caller's array is kept as is, not copied, so later changes to it show through.
    this.values = values;
    resetContainerClones();
    this.dirty = true;
  }

  /**
   * Sets property's value to incoming value. On an indexed container the
   * parent's value at the container index is updated as well.
   * 
   * @param value new value for the property.
   */
  public void setValue(Value value) {
    // Replaces all values with a one-element array, even when the property held several.
    values = new Value[1];
    values[0] = value;
    
    if (isIndexedContainer()) {
      int index = getContainerIndex();
      // Writes straight into the parent's array and flags the parent dirty, because the parent's
      // array changed without going through its setters.
      getParentOfClone().getValues()[index] = value;
      getParentOfClone().setDirty(true);
    }
    resetContainerClones();
    this.dirty = true;
  }

  /**
   * Adds a value to a multi-value property's {@link com.bea.content.Value}, with incoming value.
   * 
   * @param value new value added to the property.
   */
  public void addValue(Value value) {
    // A null or empty array takes the setValue path. On a container the first value is therefore
    // accepted and written to the parent; only later appends throw.
    if (values == null || values.length < 1) {
      this.setValue(value);
      return;
    }
    
    if (isIndexedContainer()) {
      throw new RepositoryRuntimeException(
          textFormatter.invalidMethodUseError("addValue"));
    }
    
    // Grows by one and appends at the end: {a, b} plus c gives {a, b, c}.
    Value[] newValues = new Value[values.length + 1];
    int i;
    for (i = 0; i < values.length; i++) {
      newValues[i] = values[i];
    }
    newValues[i] = value;
    values = newValues;

    resetContainerClones();
    this.dirty = true;
  }
  
  /**
   * Removes a value from a multi-value property's {@link com.bea.content.Value}.
   * 
   * @param removeValue incoming value for removal from the property. It
   *                    will be compared to existing property values.
   *                    If a match, the matching value (first found) will be 
   *                    removed.
   * @throws RepositoryException thrown if the value does not exist in the value 
   *                             multi-value array
   */
  public void removeValue(Value removeValue) throws RepositoryException {
    List<Value> valueList = new ArrayList<Value>();
    boolean removed = false;
    Value rmv = removeValue;
    
    // Matching uses Value.compareTo against the raw value inside removeValue. Only the first match
    // is dropped and the flag keeps later equal ones: {a, b, a} minus a gives {b, a}.
    for (Value value : values) {
      if ((value.compareTo(rmv.getValue()) != 0) || removed) {
        valueList.add(value);
      }
      else {
        removed = true;
      }
    }
    
    // On no match the values are left unchanged.
    if (!removed) {
      throw new RepositoryException(
          textFormatter.valueNotFoundError(rmv.toString()));
    }
      
    values = valueList.toArray(new Value[0]);
    
    resetContainerClones();

    this.dirty = true;
}
  
  /**
   * Removes a value from a multi-value property's {@link com.bea.content.Value} at given index.
   * 
   * @param position index into the values for removal from the property.
   *                 If there is no value at the index then an exception
   *                 will be thrown.
   * @throws ArrayIndexOutOfBoundsException thrown if the value does not exist in the value 
   *                                        multi-value array
   */
  public void removeValue(int position) throws ArrayIndexOutOfBoundsException {
    List<Value> valueList = new ArrayList<Value>();
    
    // Checked before copying, so a bad position leaves the values unchanged. With three values,
    // position 1 leaves {v0, v2}.
    if (position < 0 || position >= values.length) {
      throw new ArrayIndexOutOfBoundsException(position);
    }
    
    for (int i = 0; i < values.length; i++) {
      if (i != position) {
        valueList.add(values[i]);
      }
    }
 
    values = valueList.toArray(new Value[0]);
    
    resetContainerClones();
    
    this.dirty = true;
  }  

  /**
   * Returns <code>true</code> if the property holds a non-null value
   * @return true - if value object is a non-null
   */
  public boolean hasValue() {
    // True only when some element and its wrapped value are both non-null; an array holding only
    // nulls counts as no value.
    if (values == null || values.length == 0) {
      return false;
    }
    
    for (Value value : values) {
      if (value != null && value.getValue() != null) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Compares the incoming values to the current values of the property.
   * 
   * @param otherValues values to compare against
   * @return true if all values are found in the list of this property's
   *         stored values AND the number of values is the same.
   *         False if any value is not found and/or the number of values is NOT 
   *         the same
   */
  public boolean valuesEqual(Value[] otherValues) {
    Value[] values = this.getValues();
    
    // The same array, or both null, counts as equal; exactly one null does not.
    if (values == otherValues) {
      return true;
    }
    
    if (values == null || otherValues == null) {
      return false;
    }
    else if (values.length != otherValues.length) {
      return false;
    }

    List<Value> valuesList = Arrays.asList(values);
    List<Value> otherValuesList = Arrays.asList(otherValues);

    DEBUG.out("Current values: " , valuesList);
    DEBUG.out("Other values: " , otherValuesList);
    
    otherValuesList.iterator();

    // Membership is checked both ways with equals after the length check. Order is ignored and
    // repeats are not counted: {a, a, b} equals {a, b, b}.
    for (Value value : valuesList) {
      DEBUG.out("value: " , value);
      if (!otherValuesList.contains(value)) {
        DEBUG.out("Value not contained in Current Values -- no need to compare further");
        return false;
      }
    }
    
    for (Value otherValue : otherValuesList) {
      DEBUG.out("Other value: " , otherValue);
      if (!valuesList.contains(otherValue)) {
        DEBUG.out("Other Value not contained in Current Values -- no need to compare further");
        return false;
      }
    }
    
    return true;
  }


  /**
   * This method returns the Property in prettified String format. This 
   * format is used for debugging purposes only.
   * 
   * @return String representation of this Property object: the name followed by its values.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(String.valueOf(name));
    sb.append(": ");

    if (values != null) {
      for (int i = 0; i < values.length; i++) {
        Object value = values[i];
        
        if (value != null) {
          sb.append(value.toString());
          // separate from the next value
          if (i != values.length -1) {
            sb.append(" , ");
          }
        }
      }
    }    
    return sb.toString();
  }
  
  /**
   * Return the entity string and the property name and values as single string.
   */
  public String toPrintString() {
    return super.toString() + " " + toString();
  }

  /**
   * This method returns true if the Property is dirty.
   *
   * @return  boolean true if Property is dirty otherwise returns false
   */
  public boolean isDirty() {
    boolean isDirty = dirty;
    
    // A clear own flag is not enough. A value changed in place reports dirtiness for this type
    // through Value.isDirty.
    if (!isDirty && values != null) {
      // a clean property is still dirty if any of its values is dirty
      for (Value value : values) {
        if (value != null) {
          isDirty = value.isDirty(getType());
          if (isDirty) {
            return isDirty;
          }
        }
      }
    }
    
    return isDirty;
  }

  /**
   * Sets the dirty state of the property. When cleared, the values are
   * marked clean as well.
   */
  public void setDirty(boolean dirty) {
    this.dirty = dirty;
    
    // Only clearing reaches the values; setting dirty leaves their flags as they are.
    if (!dirty && values != null) {
      for (Value value : values) {
        if (value != null) {
          value.setDirty(dirty, type);
        }
      }
    }
  }

  /**
   * @return indexedContainer
   */
  public boolean isIndexedContainer() {
    return indexedContainer;
  }

  /**
   * @param indexedContainer
   */
  public void setIndexedContainer(boolean indexedContainer) {
    this.indexedContainer = indexedContainer;
  }
  
  /**
   * @return containerIndex zero-based index used to index container for values
   */
  public int getContainerIndex() {
    return containerIndex;
  }

  /**
   * @param containerIndex zero-based index of the container
   */
  public void setContainerIndex(int containerIndex) {
    this.containerIndex = containerIndex;
  }

  /**
   * @return  the containerClones
   */
  public Property[] getContainerClones() {
    if (this.containerClones == null) {
      // With no values the array has length 0. Slots start null for callers to fill.
      this.containerClones = new Property[getValues() != null ? getValues().length : 0];
    } 
    
    return containerClones;
  }

/**
 * @param containerClones  set the containerClones
 */
public void setContainerClones(Property[] containerClones) {
  this.containerClones = containerClones;
}

  /**
   * @return  the parentOfClone
   */
  public Property getParentOfClone() {
    return parentOfClone;
  }

  /**
   * @param parentOfClone  set the parentOfClone
   */
  public void setParentOfClone(Property parentOfClone) {
    this.parentOfClone = parentOfClone;
  }
  
    /**
     * Called after every change to values so the clone array is rebuilt at the new size.
     */
    private void resetContainerClones() {
      // will be rebuilt lazily on next getContainerClones
      containerClones = null;
    }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Property)) {
      return false;
    }
    
    Property prop = (Property) obj;
    
    // Names match when both are null or equal. Equality then needs the same type and values
    // compared without regard to order.
    if (name != null && !name.equals(prop.name) ||
        name == null && prop.name != null) {
      return false;
    }
    
    if (type != prop.type) {
      return false;
    }

    return valuesEqual(prop.getValues());
  }

  @Override
  public int hashCode() {
    int hash = 0;
    
    // Summing makes the value part of the hash independent of order, as valuesEqual is.
    if (name != null) {
      hash += name.hashCode();
    }
    
    if (values != null) {
      for (Value value : new HashSet<Value>(Arrays.asList(values))) {
        if (value != null) {
          hash += value.hashCode();
        }
      }
    }
    
    return hash;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Each value is cloned, null entries stay null, so edits to the copy's values leave the
    // original alone. The container fields are left as super.clone set them.
    Property clone = (Property) super.clone();
    
    List<Value> valueList = new ArrayList<Value>();
    
    if (this.values != null) {
      for (Value value : values) {
        Value clonedValue = value != null ? (Value) value.clone() : null;
        valueList.add(clonedValue);
      }
      clone.values = valueList.toArray(new Value[valueList.size()]);
    }
    
    clone.dirty = this.dirty;
    
    return clone;
  }
}
