/*
 * Represents one property: an id, a name, an integer type code and an ordered list of ValueData
 * entries, plus a dirty flag that this class only stores. getValue reads the first list entry for
 * single-valued use. valuesEqual compares two value lists by the plain values each ValueData
 * yields through ValueData.getValue, ignoring order.
 */
package com.bea.content.virtual.internal.client.common;

import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PropertyData implements Serializable {

    private static final long serialVersionUID = 987236491566L;

    private String propertyId;
    private String name;
    private int type;
    /**
     * Insertion order is kept; setValues puts the caller's list itself in place, so later changes
     * to that list show here.
     */
    private List<ValueData> values = new ArrayList<ValueData>();
    private boolean dirty;
    
    //
    // non-persistent fields
    //
    private static final Debug DEBUG = Debug.getInstance(PropertyData.class);

    public PropertyData() {

    }

    public PropertyData(String propertyId, String name, int type) {
        this.propertyId = propertyId;
        this.name = name;
        this.type = type;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addValue(ValueData value) {
        values.add(value);
    }

    /**
     * Returns the first entry, or null when the list is empty or null.
     */
    public ValueData getValue() {
        ValueData value = null;
        if (values != null && values.size() > 0) value = (ValueData) values.toArray()[0];
        return value;
    }

    public List<ValueData> getValues() {
        return values;
    }

    public void setValues(List<ValueData> values) {
        this.values = values;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("PropertyData: ")
            .append("\n\tpropertyId: ").append(propertyId)
            .append("\n\tname: ").append(name)
            .append("\n\ttype: ").append(type)
            .append("\n\tvalues.size(): ").append(values.size());
        
        for (ValueData value: values)
            sb.append("\n\t -- value: ").append(value);
            
        return sb.toString();
    }
    
    /**
     * Compares as collections of underlying values whose sizes must match: [a, b] equals [b, a],
     * and [a, a, b] also equals [a, b, b] because each value appears somewhere on both sides.
     * Values are compared with equals, so a null ValueData and a ValueData holding no value both
     * count as null and match each other.
     */
    public boolean valuesEqual(List<ValueData> otherValues) {
      List<ValueData> values = getValues();
      if (values == otherValues) //Quick equality check for same reference. Covers when both are null, or both are referencing same object
        return true;
      if (values == null || otherValues == null) // If one is null, other is not. Object equality (above) would have returned true if both were null
        return false;
      if (values.size() != otherValues.size()) // If size differ then they are not equal
        return false;
      // Unwraps each ValueData into its plain value so the comparison uses the values themselves,
      // not the holder objects, which do not override equals.
      List valuesList = new ArrayList();
      List otherValuesList = new ArrayList();
      for (ValueData value : values) {
        if (value == null)
          valuesList.add(null);
        else  
          valuesList.add(value.getValue());
      }
      for (ValueData otherValue : otherValues) {
        if (otherValue == null) 
          otherValuesList.add(null);
        else
          otherValuesList.add(otherValue.getValue());
      }
      DEBUG.out("Current values: ",  valuesList);
      DEBUG.out("Other values: ",  otherValuesList);
      // Both directions are checked because one alone is not enough: [a, a] passes the first loop
      // against [a, b], and only the second loop finds that b is missing.
      Iterator valuesIter = valuesList.iterator();
      Iterator otherValuesIter = otherValuesList.iterator();
      //Check if each value in set1 is contained in set2
      while(valuesIter.hasNext()) {
        Object value = valuesIter.next(); //Null is ok. will not throw NPE
        DEBUG.out("value: ",  value);
        if(!otherValuesList.contains(value)) {
            DEBUG.out("Value not contained in Current Values -- no need to compare further");
            return false;
        }
      }
      //Check if each value in set2 is contained in set1
      while(otherValuesIter.hasNext()) {
          Object otherValue = otherValuesIter.next();
          DEBUG.out("Other value: ",  otherValue);
          if(!valuesList.contains(otherValue)) {
              DEBUG.out("Other Value not contained in Current Values -- no need to compare further");
              return false;
          }
      }
      return true;
    }

    /**
     * No method of this class changes the flag except setDirty.
     */
    public boolean isDirty() {
        return this.dirty;
    }
    
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
