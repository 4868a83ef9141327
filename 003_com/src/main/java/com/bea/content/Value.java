package com.bea.content;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * A <code>Value</code> represents a single typed value stored in a
 * <code>Property</code>. The storage representation used for a
 * particular value is dependent on the <code>FoundationType</code>
 * for the <code>Property</code> that contains the <code>Value</code>.
 * <p>
 * A <code>Value</code> may be ordered by its position within a list
 * of values.
 * <p>
 * The following table lists the value types a <code>Value</code> can hold.
 * <table class="striped">
 * <caption>Supported Repository Value Types</caption>
 * <thead>
 * <tr>
 * <th>Java Type</th>
 * <th>Description</th>
 * </tr>
 * </thead>
 * <tbody>
 * <tr>
 * <td>{@link String}</td>
 * <td>Character strings. Ordering is determined by the
 *     <code>String.compareTo</code> return.</td>
 * </tr>
 * <tr>
 * <td>{@link Long}</td>
 * <td>64 bit signed integer. Ordering is determined by
 *     <code>Long.compareTo</code>.</td>
 * </tr>
 * <tr>
 * <td>{@link Double}</td>
 * <td>A double precision floating point number.</td>
 * </tr>
 * <tr>
 * <td>{@link Calendar}</td>
 * <td>A specific instant in time.</td>
 * </tr>
 * <tr>
 * <td>{@link Boolean}</td>
 * <td>A <code>true</code> or <code>false</code> value.</td>
 * </tr>
 * <tr>
 * <td>{@link BinaryValue}</td>
 * <td>Binary content.</td>
 * </tr>
 * <tr>
 * <td>{@link ID}</td>
 * <td>Unique identifier of a linked <code>Node</code>.</td>
 * </tr>
 * <tr>
 * <td>{@link Property}[]</td>
 * <td>Array of <code>Property</code> objects forming a nested value.</td>
 * </tr>
 * </tbody>
 * </table>
 */
public class Value implements Serializable, Cloneable, Comparable {

    /**
     * Each constructor sets exactly one of these fields. getValue and toString pick the first
     * non-null one in their own fixed order.
     */
    BinaryValue         binaryValue;
    Boolean             booleanValue;
    Calendar            calendarValue;
    Double              doubleValue;
    ID                  linkedNodeIdValue;
    Long                longValue;
    String              stringValue;
    
    Property[]          nestedValue;
    
    /**
     * Position within the property's value list. It takes part in equals and hashCode.
     */
    int                 position;

    /**
     * When set, this flag overrides every per-field check in isDirty.
     */
    private boolean dirty = false;
    /**
     * Hash of the calendar when it was last handed out. -1 means no snapshot.
     */
    private int calendarHashCode = -1;
    private Calendar calendar;

    public Value() {
    }

    public Value(BinaryValue binaryValue) {
        this.binaryValue = binaryValue;
    }

    public Value(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public Value(Calendar calendarValue) {
        this.calendarValue = calendarValue;
    }

    public Value(Double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public Value(ID linkedNodeIdValue) {
        this.linkedNodeIdValue = linkedNodeIdValue;
    }

    public Value(Long longValue) {
        this.longValue = longValue;
    }

    public Value(String stringValue) {
        this.stringValue = stringValue;
    }

    public Value(Property[] nestedValue) {
        this.nestedValue = nestedValue;
    }

    public BinaryValue getBinaryValue() {
        return binaryValue;
    }

    /**
     * Returns the position of this value within a list of values.
     * @return the position of this value within a list of values.
     */	
    public int getOrderedPosition() {
        return position;
    }

    /**
     * Sets the position of this value within a list of values.
     * @param position the position of this value within a list of values.
     */	
    public void setOrderedPosition(int position) {
        this.position = position;
        // Reordering marks this value dirty even though no held field changed.
        setDirty(true);
    }

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public Calendar getCalendarValue() {
        // Handing out the mutable Calendar records its hash first, so isCalendarDirty can later
        // compare it with the possibly edited object.
        setCalendarInfo(calendarValue);
        return calendarValue;
    }

    public Double getDoubleValue() {
        return doubleValue;
    }

    public ID getLinkValue() {
        return linkedNodeIdValue;
    }

    public Long getLongValue() {
        return longValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public Property[] getNestedValue() {
        return nestedValue;
    }

    /**
     * Codes follow the inline comments. Any other code yields null, as does a code for a field
     * that is not set.
     */
    public Object getValueByType(int fType) {
        Object o;
        switch (fType) {
            case Property.CALENDAR: // calendar
                o = calendarValue;
                break;
            case Property.BINARY: // binary
                o = binaryValue;
                break;
            case Property.NESTED: // nested
                o = nestedValue;
                break;
            case Property.STRING: // string
                o = stringValue;
                break;
            case Property.BOOLEAN: // boolean
                o = booleanValue;
                break;
            case Property.DOUBLE: // double
                o = doubleValue;
                break;
            case Property.LINK: // link
                o = linkedNodeIdValue;
                break;
            case Property.LONG: // long
                o = longValue;
                break;
            default:
                o = null;
                break;
        }
        return o;
    }

    /**
     * Precedence when several fields are set: boolean, calendar, link, long, double, binary,
     * string, nested. An empty Value gives null.
     */
    public Object getValue() {
        Object value;
        if (booleanValue != null) {
            value = booleanValue;
        } else if (calendarValue != null) {
            value = calendarValue;
        } else if (linkedNodeIdValue != null) {
            value = linkedNodeIdValue;
        } else if (longValue != null) {
            value = longValue;
        } else if (doubleValue != null) {
            value = doubleValue;
        } else if (binaryValue != null) {
            value = binaryValue;
        } else if (stringValue != null) {
            value = stringValue;
        } else if (nestedValue != null) {
            value = nestedValue;
        } else value = null;
        return value;
    }
	
    /**
     * Compares another object against this value.
     * The actual interpretation will be based
     * on the type of the object.
     * @param obj the object to compare against 'this'.
     * @return a negative value, zero, or a positive value depending on
     * how &lt;object&gt; compares to 'this' value; -1 for
     * <code>null</code> or unsupported objects.
     */
    public int compareTo(Object obj) {
        // Compares obj to this, not this to obj. A held Long 5 against an argument 7 gives 1. Null
        // and unsupported types give -1.
        int rc = -1;
        if (obj == null) {
            rc = -1;
        } else if (obj instanceof Long) {
            Long numberObj = (Long) obj;
            // Throws NullPointerException when no long is held. The String, Double and Boolean
            // branches likewise need their field to be set.
            rc = numberObj.compareTo(getLongValue());
        } else if (obj instanceof String) {
            String stringObj = (String) obj;
            rc = stringObj.compareTo(getStringValue());
        } else if (obj instanceof Property[]) {
            Property[] pArrayObj = (Property[]) obj;
            int sz = pArrayObj.length;
            // Throws NullPointerException when no nested value is held.
            int szV = getNestedValue().length;
            // Length decides first. An argument of 3 properties against 2 held gives 1.
            if (sz != szV) {
                Integer sizeObj = Integer.valueOf(sz);
                Integer valSize = Integer.valueOf(szV);
                rc = sizeObj.compareTo(valSize);
            } else {
                // Differences are summed rather than stopping at the first one.
                rc = 0;
                for (int i = 0;i < sz;i++) {
                    Value[] testV = pArrayObj[i].getValues();
                    Value[] myV = getNestedValue()[i].getValues();
                    if (testV.length != myV.length) {
                        Integer sizeObj = Integer.valueOf(testV.length);
                        Integer valSize = Integer.valueOf(myV.length);
                        rc += sizeObj.compareTo(valSize);
                    }
                    for (int j = 0;j < testV.length && j < myV.length;j++) {
                        rc += myV[j].compareTo(testV[j].getValue());
                    }
                }
            }
        } else if (obj instanceof Double) {
            Double numberObj = (Double) obj;
            rc = numberObj.compareTo(getDoubleValue());
        } else if (obj instanceof Boolean) {
            Boolean booleanObj = (Boolean) obj;
            rc = booleanObj.compareTo(getBooleanValue());
        } else if (obj instanceof ID) {
            ID testId = (ID) obj;
            rc = testId.compareTo(getLinkValue());
        } else if (obj instanceof Calendar) {
            Calendar calendarObj = (Calendar) obj;
            // Reads the held calendar directly, leaving the snapshot as it is.
            Calendar test = calendarValue;
            if (test == null) {
                // With no held calendar, any argument compares greater, giving 1.
                rc = 1;
            } else {
                rc = calendarObj.getTime().compareTo(test.getTime());
            }
        } else if (obj instanceof BinaryValue) {
            String s = ((BinaryValue)obj).getName();
            // A nameless argument or a missing held binary both give -1.
            if (s == null) {
                rc = -1;
            } else {
                BinaryValue val = getBinaryValue();
                if (val == null) {
                    rc = -1;
                } else {
                    String valString = ((BinaryValue)obj).getName();
                    rc = valString.compareTo(val.getName());
                }
            }
        } else {
            rc = -1;
        }
        return rc;
    }

    /**
     * Returns a string representation for this <code>Value</code>.
     */
    public String toString() {
        // An empty Value renders as an empty string.
        String rc = "";
        if (calendarValue != null) {
            // Calendar, double and long use default-locale formats, so 1234567L renders as
            // "1,234,567" under US English. Other types use their own toString.
            rc = DateFormat.getDateTimeInstance().format(
                    new Date(calendarValue.getTimeInMillis()));
        } else if (doubleValue != null) {
            rc = NumberFormat.getNumberInstance().format(doubleValue.doubleValue());
        } else if (longValue != null) {
            rc = NumberFormat.getIntegerInstance().format(longValue.longValue());
        } else {
            Object value = getValue();
            if (value != null) {
                rc = value.toString();
            }
        }
        return rc;
    }

    /**
     * Clones the value.  Will create a copy of the object that contains
     * a deep copy of the underlying properties.
     * @return <code>Value</code>
     */
    public Object clone() throws CloneNotSupportedException
    {
        // Boolean, Double, Long and String are immutable and stay shared, while mutable holders
        // below are copied. Position and dirty state carry over.
        Value clone = (Value) super.clone();
        if (calendarValue != null) {
            clone.calendarValue = (Calendar) calendarValue.clone();
        }
        if (linkedNodeIdValue != null) {
            clone.linkedNodeIdValue = (ID) linkedNodeIdValue.clone();
        }
        if (binaryValue != null) {
            clone.binaryValue = (BinaryValue) binaryValue.clone();
        }
        if (nestedValue != null) {
            // Each Property is cloned, so editing the clone's nested values leaves this Value
            // untouched.
            ArrayList<Property> propertyList = new ArrayList<Property>();
            for (Property property : nestedValue) {
                propertyList.add((Property)property.clone());
            }
            clone.nestedValue = propertyList.toArray(new Property[propertyList.size()]);
        }
        return clone;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Value)) {
            return false;
        }
        Value rhs = (Value)obj;
        // Position counts, so identical content at different list positions is unequal. Each pair
        // of clauses requires a field to be equal when set, or null on both sides when unset.
        return position == rhs.position &&
                (binaryValue == null || binaryValue.equals(rhs.binaryValue)) && (binaryValue != null || rhs.binaryValue == null) && 
                (booleanValue == null || booleanValue.equals(rhs.booleanValue)) && (booleanValue != null || rhs.booleanValue == null) && 
                (calendarValue == null || calendarValue.equals(rhs.calendarValue)) && (calendarValue != null || rhs.calendarValue == null) && 
                (doubleValue == null || doubleValue.equals(rhs.doubleValue)) && (doubleValue != null || rhs.doubleValue == null) && 
                (linkedNodeIdValue == null || linkedNodeIdValue.equals(rhs.linkedNodeIdValue)) && (linkedNodeIdValue != null || rhs.linkedNodeIdValue == null) && 
                (longValue == null || longValue.equals(rhs.longValue)) && (longValue != null || rhs.longValue == null) && 
                (stringValue == null || stringValue.equals(rhs.stringValue)) && (stringValue != null || rhs.stringValue == null) && 
                (nestedValue == null || Arrays.equals(nestedValue, rhs.nestedValue)) && (nestedValue != null || rhs.nestedValue == null);
    }
    public int hashCode() {
       // Sum of position and the held field hashes. Mutating a held Calendar or Property changes
       // it while the Value sits in a hashed collection.
       int result = position;
       if (binaryValue != null) result += binaryValue.hashCode();
       if (booleanValue != null) result += booleanValue.hashCode();
       if (calendarValue != null) result += calendarValue.hashCode();
       if (doubleValue != null) result += doubleValue.hashCode();
       if (linkedNodeIdValue != null) result += linkedNodeIdValue.hashCode();
       if (longValue != null) result += longValue.hashCode();
       if (stringValue != null) result += stringValue.hashCode();
       if (nestedValue != null) {
          for (Property p : nestedValue) {
              result += p.hashCode();
          }
       }
       return result;
    }

    /**
     * An fType of zero or less checks every held value; a positive code checks one field.
     */
    protected boolean isDirty(int fType) {
        boolean b = dirty;
        if (b == false) {
            // non-positive types check every value held
            switch(fType > 0 ? fType : -1) {
                case -1:
                    if (binaryValue != null) {
                        b = binaryValue.isDirty();
                    }
                    if (calendarValue != null) {
                        b = isCalendarDirty();
                    }
                    if (linkedNodeIdValue != null) {
                        b = linkedNodeIdValue.isDirty();
                    }
                    if (nestedValue != null) {
                        for (Property prop : nestedValue) {
                            b = prop.isDirty();
                            if (b == true) {
                                break;
                            }
                        }
                    }
                    break;
                // Positive codes need the matching field to be set, or a NullPointerException
                // follows. Codes with no case here, such as long or string, report only the
                // instance flag.
                case Property.BINARY: // binary
                    b = binaryValue.isDirty();
                    break;
                case Property.CALENDAR: // calendar
                    b = isCalendarDirty();
                    break;
                case Property.LINK: // link
                    b = linkedNodeIdValue.isDirty();
                    break;
                case Property.NESTED: // nested
                    for (Property prop : nestedValue) {
                        b = prop.isDirty();
                        if (b == true) {
                            break;
                        }
                    }
                    break;
            }
        }
        return b;
    }

    /**
     * -1 applies the change to every held value.
     */
    private void setDirty(boolean b) {
        setDirty(b, -1);
    }
    /**
     * Only clearing reaches the held values; passing true just marks this instance.
     */
    protected void setDirty(boolean b, int fType) {
        dirty = b;
        if (b == false) {
            // non-positive types reset every value held
            switch(fType > 0 ? fType : -1) {
                case -1:
                    if (binaryValue != null) {
                        binaryValue.setDirty(b);
                    }
                    if (calendarValue != null) {
                        // Clearing forgets the calendar snapshot and resets calendarHashCode to
                        // -1.
                        setCalendarInfo(null);
                    }
                    if (linkedNodeIdValue != null) {
                        linkedNodeIdValue.setDirty(b);
                    }
                    if (nestedValue != null) {
                        for (Property prop : nestedValue) {
                            prop.setDirty(b);
                        }
                    }
                    break;
                case Property.BINARY: // binary
                    binaryValue.setDirty(b);
                    break;
                case Property.CALENDAR: // calendar
                    setCalendarInfo(null);
                    break;
                case Property.LINK: // link
                    linkedNodeIdValue.setDirty(b);
                    break;
                case Property.NESTED: // nested
                    for (Property prop : nestedValue) {
                        prop.setDirty(b);
                    }
                    break;
            }
        }
    }

    /**
     * A null argument returns to the no-snapshot state.
     */
    private void setCalendarInfo(Calendar c) {
        calendarHashCode = (c == null) ? -1 : c.hashCode();
        this.calendar = (c == null) ? null : (Calendar) c.clone();
    }

    private boolean isCalendarDirty() {
        // Compares the snapshot with the current hash. If they match, it falls back to equals
        // against the recorded copy.
        boolean ret = calendar != null && calendarHashCode != calendarValue.hashCode();
        if (!ret && calendar != null) {
            ret = !calendar.equals(calendarValue);
        }
        return ret;
    }
    
    /**
     * Fixed so serialized Values stay readable after recompiling. Changing it breaks reading of
     * earlier streams.
     */
    private static final long serialVersionUID = 675234091L;

}
