/*
 * Carries one value of a property, tagged with its property id, value id, nested group id and
 * ordered position. The value itself lives in one of several typed fields (boolean, date, long,
 * double, binary stream, string or node reference), and getValue returns the first non-null one in
 * a fixed order. Binary values also carry a content type, name, size, checksum and a flag
 * recording whether the checksum was set by hand. The binary stream is transient and so is not
 * part of the serialized form.
 */
package com.bea.content.virtual.internal.client.common;

import com.bea.content.internal.server.common.NodeReferenceData;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Calendar;

public class ValueData implements Serializable {
                                 
    private String propertyId;
    private String valueId;
    private String binaryContentType;
    private String binaryName;
    private Integer binarySize;
    /**
     * Transient: after serialization and deserialization this field is null, so getValue falls
     * through to the later fields, while the binary name, type, size and checksum are still kept.
     */
    private transient InputStream binaryValue;
    private String binaryChecksum;
    /**
     * Only stored and returned here; setBinaryChecksum does not change it.
     */
    private boolean isChecksumManuallySet;
    private Boolean booleanValue;
    private Calendar dateValue;
    private Double doubleValue;
    private Long longValue;
    private String stringValue;
    private NodeReferenceData linkNodeValue;
    private String nestedGroupId;
    /**
     * Stays 0 when the object is built through a constructor that takes no position.
     */
    private int orderedPosition;
    
    private static final long serialVersionUID = 8236143L;
    
    public ValueData() {

    }
    
    public ValueData(String propertyId, String valueId) {
        this.propertyId = propertyId;
        this.valueId = valueId;
    }

    public ValueData(String propertyId, String valueId, int position) {
        this.propertyId = propertyId;
        this.valueId = valueId;
        this.orderedPosition = position;
    }
    
    public int getOrderedPosition() {
        return orderedPosition;
    }

    public void setOrderedPosition(int orderedPosition) {
        this.orderedPosition = orderedPosition;
    }

    /**
     * Only the node reference is set; the property and value ids stay null.
     */
    public ValueData(NodeReferenceData linkNodeValue) {
        this.linkNodeValue = linkNodeValue;
    }
    
    public String getPropertyId() {
        return propertyId;
    }
    
    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }
    
    public String getValueId() {
        return valueId;
    }
    
    public void setValueId(String valueId) {
        this.valueId = valueId;
    }

    public String getBinaryContentType() {
        return binaryContentType;
    }
    
    public void setBinaryContentType(String binaryContentType) {
        this.binaryContentType = binaryContentType;
    }
    
    public String getBinaryName() {
        return binaryName;
    }
    
    public void setBinaryName(String binaryName) {
        this.binaryName = binaryName;
    }
    
    public Integer getBinarySize() {
        return binarySize;
    }
    
    public void setBinarySize(Integer binarySize) {
        this.binarySize = binarySize;
    }
    
    /**
     * Returns the stream object itself, so reading from it consumes it for every caller sharing
     * this ValueData.
     */
    public java.io.InputStream getBinaryValue() {
        return binaryValue;
    }

    public void setBinaryValue(java.io.InputStream value) {
        this.binaryValue = value;
    }
    
    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public Calendar getDateValue() {
        return dateValue;
    }

    public void setDateValue(Calendar dateValue) {
        this.dateValue = dateValue;
    }

    public Double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(Double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public Long getLongValue() {
        return longValue;
    }

    public void setLongValue(Long longValue) {
        this.longValue = longValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
    
    public NodeReferenceData getLinkNodeValue() {
        return linkNodeValue;
    }
    
    public void setLinkNodeValue(NodeReferenceData linkNodeValue) {
        this.linkNodeValue = linkNodeValue;
    }
    
    public String getNestedGroupId() {
        return nestedGroupId;
    }

    public void setNestedGroupId(String nestedGroupId) {
        this.nestedGroupId = nestedGroupId;
    }
    
    /**
     * binaryValue is printed through the stream's own toString; the stream is not read.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ValueData: ")
            .append("\n\tpropertyId: " + propertyId)
            .append("\n\tvalueId: " + valueId)
            .append("\n\tnestedGroupId: " + nestedGroupId)
            .append("\n\torderedPosition: " + orderedPosition)
            .append("\n\tbinaryContentType: " + binaryContentType)
            .append("\n\tbinaryName: " + binaryName)
            .append("\n\tbinarySize: " + binarySize) 
            .append("\n\tbinaryValue: " + binaryValue)
            .append("\n\tbooleanValue: " + booleanValue)
            .append("\n\tdateValue: " + dateValue)
            .append("\n\tdoubleValue: " + doubleValue)
            .append("\n\tlongValue: " + longValue)
            .append("\n\tstringValue: " + stringValue)
            .append("\n\tlinkValue: " + linkNodeValue);
        return sb.toString();
    }

    /**
     * Precedence is boolean, date, long, double, binary, string, link. With longValue 5 and
     * stringValue "5" both set, the Long 5 is returned; with no field set the result is null.
     * PropertyData.valuesEqual compares values through this method.
     */
    public Object getValue() {
        if (booleanValue != null) return booleanValue;
        if (dateValue != null) return dateValue;
        if (longValue != null) return longValue;
        if (doubleValue != null) return doubleValue;
        if (binaryValue != null) return binaryValue;
        if (stringValue != null) return stringValue;
        if (linkNodeValue != null) return linkNodeValue;
        return null;
    }
    
    public String getBinaryChecksum() {
        return this.binaryChecksum;
    }
    
    /**
     * Stored as given; the class neither computes the checksum nor sets isChecksumManuallySet.
     */
    public void setBinaryChecksum(String checksum) {
        this.binaryChecksum=checksum;
    }
    
  public void setChecksumManuallySet(boolean isChecksumManuallySet) {
    this.isChecksumManuallySet = isChecksumManuallySet;
  }
  
  public boolean isChecksumManuallySet() {
    return this.isChecksumManuallySet;
  }

}
