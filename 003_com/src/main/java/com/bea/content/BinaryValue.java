package com.bea.content;

import java.io.InputStream;
import java.io.Serializable;

/**
 * Represents the actual data of a binary (blob) property.
 */
public class BinaryValue implements Serializable, Cloneable {
  /**
   * A checksum given here does not set isChecksumManuallySet; only setChecksum does.
   */
  public BinaryValue(String contentType, String name, int size, InputStream value, String checksum) {
    this.contentType = contentType;
    this.name = name;
    this.size = size;
    this.value = value;
    this.checksum = checksum;
  }

  /**
   * Leaves every field null except size, which stays -1.
   */
  public BinaryValue() {
  }

  public BinaryValue(String contentType, String name, int size) {
    this.contentType = contentType;
    this.name = name;
    this.size = size;
  }

  public BinaryValue(String contentType, String name, int size, InputStream value) {
    this.contentType = contentType;
    this.name = name;
    this.size = size;
    this.value = value;
  }

  /**
   * Size is not given, so it stays -1.
   */
  public BinaryValue(String contentType, String name, InputStream value) {
    this.contentType = contentType;
    this.name = name;
    this.value = value;
  }

  /**
   * Return the content type.  For example "Image/gif" or "text/html".
   */
  public String getContentType() {
    return (contentType);
  }

  /**
   * Set the content type.  For example "Image/gif" or "text/html".
   *
   * @param contentType
   */
  public void setContentType(String contentType) {
    // Setters mark the value dirty; constructors never do.
    this.contentType = contentType;
    setDirty(true);
  }

  /**
   * Return the name.
   */
  public String getName() {
    return (name);
  }

  /**
   * Set the name
   *
   * @param name
   */
  public void setName(String name) {
    this.name = name;
    setDirty(true);
  }

  /**
   * Access the value.  Or the actual data that makes up this binary entity.
   */
  public InputStream getValue() {
    return (value);
  }

  /**
   * Set the value for this binary entity.
   *
   * @param value
   */
  public void setValue(InputStream value) {
    this.value = value;
    setDirty(true);
  }

  /**
   * Get the size (number of bytes) that make up this binary entity.
   */
  public int getSize() {
    return (size);
  }

  /**
   * Set the size (number of bytes) that make up this binary entity.
   *
   * @param size
   */
  public void setSize(int size) {
    this.size = size;
    setDirty(true);
  }

  /**
   * Returns a string representation for this object.
   *
   * @return A string representation of the object.
   */
  public String toString() {
    // May return null when no name was given.
    return (name);
  }

  /**
   * Creates and returns a copy of this object.
   *
   * @return The copy.
   *
   * @throws CloneNotSupportedException if an error occurs making a copy.
   */
  public Object clone() throws CloneNotSupportedException {
    // Shallow copy: the clone shares the same InputStream as this object.
    return (super.clone());
  }

  /**
   * Returns the checksum for this binary value.
   */
  public String getChecksum() {
    return checksum;
  }

  //sets the checksum and marks it as manually set.
  public void setChecksum(String checksum) {
    this.checksum = checksum;
    // Once true, nothing in this class sets it back to false.
    isChecksumManuallySet = true;
    setDirty(true);
  }

  /**
   * Returns true if the checksum was set through the setter method.
   */
  public boolean isChecksumManuallySet(){
     return isChecksumManuallySet;
  }

  /**
   * Unlike the other setters, this one does not mark the value dirty.
   */
  public void setBinaryFieldsConfigured(boolean binaryFieldsConfigured) {
     this.binaryFieldsConfigured=binaryFieldsConfigured;
  }

  public boolean isBinaryFieldsConfigured() {
      return binaryFieldsConfigured;
  }

  @Override
  public boolean equals(Object obj) {
     // Size is not compared here.
     if(!(obj instanceof BinaryValue))
       return false;
     BinaryValue value = (BinaryValue)obj;
     //the data stream is not compared; only name, content type and checksum are.
     if(name != null && !name.equals(value.name) || name == null && value.name != null)
       return false;
     if(contentType != null && !contentType.equals(value.contentType) || contentType == null && value.contentType != null)
        return false;
     if(checksum != null && !checksum.equals(value.checksum) || checksum == null && value.checksum != null)
        return false;
     return true;
  }

  @Override
  public int hashCode() {
    // Size is not part of the hash, matching equals.
    int hash = 0;
    //the data stream is not part of the hash
    if (checksum != null)
       hash += checksum.hashCode();
    if (contentType != null)
       hash += contentType.hashCode();
    if (name != null)
       hash += name.hashCode();
    return hash;
  }

  protected boolean isDirty() {
    return dirty;
  }

  protected void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  private String contentType;  //"Image/gif" or "text/html"
  private String name;
  /**
   * Transient: the stream is not serialized and is null after deserialization.
   */
  private transient InputStream value;
  /**
   * -1 while no size has been given.
   */
  private int size = -1;  //this is the size of the data stream.
  private String checksum;
  private boolean isChecksumManuallySet = false;
  //Denotes that the binary fields (checksum and size) have been configured
  private boolean binaryFieldsConfigured = false;
  private static final long serialVersionUID = 987234982237L;
  private boolean dirty = false; // a flag to indicate if the fields were recently modified
}
