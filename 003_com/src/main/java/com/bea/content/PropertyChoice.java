package com.bea.content;

import java.util.Calendar;

/** 
 * A <i>PropertyChoice</i> contains the possible values that can be stored for
 * a {@link com.bea.content.PropertyDefinition}, along with the position of the
 * choice.
 */
public class PropertyChoice extends ContentEntity implements Cloneable {
  
  /**
   * Package-visible fields. Several may be set at once; getValue decides which one is reported.
   */
  BinaryValue binaryValue;
  Boolean booleanValue;
  Calendar calendarValue;
  Double doubleValue;
  boolean isDefault = false;
  Long longValue;
  String stringValue;
  /**
   * No constructor sets this; it stays 0 until setOrderedPosition.
   */
  int position;

  private static final long serialVersionUID = 61938327L;

  /**
   * Constructs an empty property choice object.
   */
  public PropertyChoice() {
  }

  /**
   * Constructs or initializes a PropertyChoice.
   * @param id the unique identifier for a PropertyChoice object.
   * @param binaryValue the possible binary value for this choice
   * @param booleanValue the possible boolean value for this choice
   * @param calendarValue the possible Calendar value for this choice
   * @param doubleValue the possible double value for this choice
   * @param isDefault a boolean value that indicates whether this choice
   *   is  the default choice
   * @param longValue the possible long value for this choice
   * @param stringValue the possible string value for this choice
   */
public PropertyChoice(ID id, BinaryValue binaryValue, Boolean booleanValue,
                        Calendar calendarValue, Double doubleValue,
                        boolean isDefault, Long longValue, String stringValue) {
    // Can fill several values at once; getValue then reports only the first in its fixed order.
    super(id);
    
    this.binaryValue = binaryValue;
    this.booleanValue = booleanValue;
    this.calendarValue = calendarValue;
    this.doubleValue = doubleValue;
    this.isDefault = isDefault;
    this.longValue = longValue;
    this.stringValue = stringValue;
  }

  /**
   * Constructs a binary-value property choice.
   * @param id the unique identifier for a PropertyChoice object.
   * @param binaryValue the possible binary value for this choice.
   */
  public PropertyChoice(ID id, BinaryValue binaryValue) {
    super(id);
    this.binaryValue = binaryValue;
  }

  /**
   * Constructs a Boolean-value property choice.
   * @param id the unique identifier for a PropertyChoice object.
   * @param booleanValue the possible boolean value for this choice.
   */
  public PropertyChoice(ID id, Boolean booleanValue) {
    super(id);
    this.booleanValue = booleanValue;
  }

  /**
   * Constructs a Calendar-value property choice.
   * @param id the unique identifier for a PropertyChoice object.
   * @param calendarValue the possible Calendar value for this choice.
   */
  public PropertyChoice(ID id, Calendar calendarValue) {
    super(id);
    this.calendarValue = calendarValue;
  }

  /**
   * Constructs a double-value property choice.
   * @param id the unique identifier for a PropertyChoice object.
   * @param doubleValue the possible double value for this choice
   */
  public PropertyChoice(ID id, Double doubleValue) {
    super(id);
    this.doubleValue = doubleValue;
  }

  /**
   * Constructs a long-value property choice.
   * @param id the unique identifier for a PropertyChoice object.
   * @param longValue the possible long value for this choice
   */
  public PropertyChoice(ID id, Long longValue) {
    super(id);
    this.longValue = longValue;
  }

  /**
   * Constructs a string-value property choice.
   * @param id the unique identifier for a PropertyChoice object.
   * @param stringValue the possible string value for this choice
   */
  public PropertyChoice(ID id, String stringValue) {
    super(id);
    this.stringValue = stringValue;
  }

  /**
   * Sets whether this property choice should be selected as default.
   * By default, the property choice is not selected.
   * @param isDefault  <code>true</code> means this value should
   *   be or is selected as default.
   */
  public void setDefault(boolean isDefault) {
    this.isDefault = isDefault;
  }

  /**
   * Returns the binary value for this choice.
   * @return a BinaryValue object that contains the possible value for this choice.
   */
  public BinaryValue getBinaryValue() {
    return binaryValue;
  }

  /**
   * Sets the binary value for this property choice.
   * @param binaryValue a possible binary value for this choice.
   */
  public void setBinaryValue(BinaryValue binaryValue) {
    this.binaryValue = binaryValue;
  }

  /**
   * Returns the Boolean value for this property choice.
   * @return the possible Boolean value for this choice.
   */
  public Boolean getBooleanValue() {
    return booleanValue;
  }

  /**
   * Sets the boolean value for this property choice.
   * @param booleanValue a possible boolean value for this choice.
   */
  public void setBooleanValue(Boolean booleanValue) {
    this.booleanValue = booleanValue;
  }

  /**
   * Returns the Calendar value for this property choice.
   * @return the Calendar value for this choice.
   */
  public Calendar getCalendarValue() {
    return calendarValue;
  }

  /**
   * Sets the Calendar value for this property choice.
   * @param calendarValue a possible Calendar value for this choice.
   */
  public void setCalendarValue(Calendar calendarValue) {
    this.calendarValue = calendarValue;
  }

 /**
   * Returns the double value for this property choice.
   * @return a possible double value for this choice
   */
  public Double getDoubleValue() {
    return doubleValue;
  }

  /**
   * Sets the double value for this property choice.
   * @param doubleValue a possible double value for this choice
   */
  public void setDoubleValue(Double doubleValue) {
    this.doubleValue = doubleValue;
  }

 /**
   * Returns the long value for this property choice.
   * @return a possible long value for this choice
   */
  public Long getLongValue() {
    return longValue;
  }

  /**
   * Sets the long value for this property choice.
   * @param longValue a possible long value for this choice
   */
  public void setLongValue(Long longValue) {
    this.longValue = longValue;
  }

  /**
   * Returns the string value for this property choice.
   * @return a possible string value for this choice
   */
  public String getStringValue() {
    return stringValue;
  }

  /**
   * Sets the string value for this property choice.
   * @param stringValue a possible string value for this choice
   */
  public void setStringValue(String stringValue) {
    this.stringValue = stringValue;
  }

  
  public int getOrderedPosition() {
    return position;
  }
  
  public void setOrderedPosition(int position) {
    this.position = position;
  }
  
  
  /**
   * Returns the Property's value as a type Object. You must know 
   * the value's type in order to interpret what is returned.
   * @param type int that identifies the type of the property. Return
   * null if the incoming type does not match a valid type.
   * @return the Property's value.
   *
   * @see Property#BINARY
   * @see Property#BOOLEAN
   * @see Property#CALENDAR
   * @see Property#DOUBLE
   * @see Property#LONG
   * @see Property#STRING
  */
  public Object getValueByType(int type) {
    // NESTED, LINK, UNDEFINED and any other number fall through to null.
    switch (type) {
      case Property.BOOLEAN:
        return booleanValue;

      case Property.LONG:
        return longValue;

      case Property.DOUBLE:
        return doubleValue;

      case Property.STRING:
        return stringValue;

      case Property.CALENDAR:
        return calendarValue;

      case Property.BINARY:
          return binaryValue;
      }
    return null;
  }
  
  /**
   * Returns the Property's value as a type Object. You must know 
   * the value's type in order to interpret the returned value.
   * @return the Property's value.
   *
   * @see Property#BINARY
   * @see Property#BOOLEAN
   * @see Property#CALENDAR
   * @see Property#DOUBLE
   * @see Property#LONG
   * @see Property#STRING
   * @see com.bea.content.BinaryValue
   * @see java.util.Calendar
   */
  public Object getValue() {
    // Order decides: boolean, calendar, long, double, string, binary. A choice holding both a long
    // and a string returns the long.
    if (this.booleanValue != null) {
      return this.booleanValue;
    } else if (this.calendarValue != null) {
      return this.calendarValue;
    } else if (this.longValue != null) {
      return this.longValue;
    } else if (this.doubleValue != null) {
      return this.doubleValue;
    } else if (this.stringValue != null) {
      return this.stringValue;
    } else if (this.binaryValue != null) {
      return this.binaryValue;
    }

    return null;
  }

  /**
   * Sets a value indicating whether this is the default value for
   * a property choice.
   * @param isDefault  <code>true</code> means this value should
   *   be or is selected as default
   */
  public void isDefault(boolean isDefault) {
    // Despite its name this overload is a setter, the same as setDefault.
    this.isDefault = isDefault;
  }

  /**
   * Returns a boolean value indicating whether this is the default value for
   * a property choice.
   * @return <code>true</code> if this value is the default
   */
  public boolean isDefault() {
    return isDefault;
  }
  
  /**
   * Compares a passed in Object with the matching value of this property
   * choice. Long, String, Double, Boolean and Calendar objects are compared
   * with their natural ordering; a Binary value is compared by its name.
   * A null or unsupported object gives -1.
   * @param obj the object to compare
   * @return the comparison result
   */
  public int compareTo(Object obj) {
    // The sign is from obj's side: obj greater than this choice's matching value gives a positive
    // result. A null obj gives -1.
    if (obj == null) {
      return -1;
    }
    
    if (obj instanceof Long) {
      return getLongValue() == null ? -1 : ((Long) obj).compareTo(getLongValue());
    } else if (obj instanceof String) {
      return getStringValue() == null ? -1 : ((String) obj).compareTo(getStringValue());
    } else if (obj instanceof Double) {
      return getDoubleValue() == null ? -1 : ((Double) obj).compareTo(getDoubleValue());
    } else if (obj instanceof Boolean) {
      return getBooleanValue() == null ? -1 : ((Boolean) obj).compareTo(getBooleanValue());
    } else if (obj instanceof Calendar) {
      // Compared as instants through getTime, so two calendars for the same moment in different
      // time zones give 0. If this choice has no calendar, the result is 1.
      Calendar value = getCalendarValue();
      if( value == null ) {
        return 1;
      } else {
        return ((Calendar) obj).getTime().compareTo(
        value.getTime());
    }
  }
    else if (obj instanceof BinaryValue) {
      // A nameless obj, or a choice without a binary value, gives -1, as does any type not listed
      // below.
      String name = ((BinaryValue) obj).getName();
      
      if (name == null) {
        return -1;
    }

      BinaryValue value = getBinaryValue();
      if (value == null) {
        return -1;
      }
    return ((BinaryValue) obj).getName().compareTo(
        value.getName());
    }

    return -1;
  }
 
  /**
   * Returns this object as a string.
   * @return string that represents the object
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("[");
    sb.append(super.toString()).append(":");
    Object value = this.getValue();

    // Only the value chosen by getValue is printed, not every field that is set.
    sb.append(" isDefault=").append(isDefault)
    .append(", position=").append(position)
        .append(", value=").append(value)
        .append("]");

    return sb.toString();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Binary and calendar values are mutable, so they are cloned. The boxed numbers, Boolean and
    // String are immutable, so sharing them is enough.
    PropertyChoice clone = (PropertyChoice) super.clone();
    if (this.binaryValue != null) {
      clone.binaryValue = (BinaryValue) this.binaryValue.clone();
    }
    
    if (this.booleanValue != null) {
      clone.booleanValue = this.booleanValue;
    }
    
    if (this.calendarValue != null) {
     clone.calendarValue = (Calendar) this.calendarValue.clone();
    }
    
    if (this.doubleValue != null) {
      clone.doubleValue = this.doubleValue;
    }
    
    if (this.longValue != null) {
      clone.longValue = this.longValue;
    }
    
    return clone;
  }
}
