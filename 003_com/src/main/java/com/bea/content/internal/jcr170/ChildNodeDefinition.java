/*
 * Holds the settings of one JCR 1.0 child node definition as a plain mutable bean: a name, the
 * node types a child must have, a default type, and flags for auto-creation, mandatory status,
 * protection and same-name siblings. TypeFactory builds one named "*" whose required primary type
 * is the hierarchy type, for use in the folder type. No validation or copying is done, and every
 * constructor and setter stores the given reference as it is.
 */
package com.bea.content.internal.jcr170;

/**
 * A representation of a JCR 1.0 child node definition.
 */
public class ChildNodeDefinition {
  String name;
  /**
   * The array is kept by reference, so later changes to the caller's array also show through
   * getRequiredPrimaryTypes.
   */
  Jcr170Type[] requiredPrimaryTypes;
  Jcr170Type defaultPrimaryType;
  boolean autoCreated;
  boolean isMandatory;
  OnParentVersion onParentVersion;
  boolean isProtected;
  boolean sameNameSiblings;


   public ChildNodeDefinition() {
  }

  public ChildNodeDefinition( String name ) {
    this.name = name;
  }

  /**
   * The argument aProtected fills isProtected, and each other argument fills the field of the same
   * name.
   */
  public ChildNodeDefinition( String name, Jcr170Type[] requiredPrimaryTypes, Jcr170Type defaultPrimaryType,
    boolean autoCreated, boolean isMandatory, OnParentVersion onParentVersion, boolean aProtected,
    boolean sameNameSiblings ) {
    this.name = name;
    this.requiredPrimaryTypes = requiredPrimaryTypes;
    this.defaultPrimaryType = defaultPrimaryType;
    this.autoCreated = autoCreated;
    this.isMandatory = isMandatory;
    this.onParentVersion = onParentVersion;
    isProtected = aProtected;
    this.sameNameSiblings = sameNameSiblings;
  }

  public String getName() {
    return name;
  }

  public void setName( String name ) {
    this.name = name;
  }

  public Jcr170Type[] getRequiredPrimaryTypes() {
    return requiredPrimaryTypes;
  }

  public void setRequiredPrimaryTypes( Jcr170Type[] requiredPrimaryTypes ) {
    this.requiredPrimaryTypes = requiredPrimaryTypes;
  }

  public Jcr170Type getDefaultPrimaryType() {
    return defaultPrimaryType;
  }

  public void setDefaultPrimaryType( Jcr170Type defaultPrimaryType ) {
    this.defaultPrimaryType = defaultPrimaryType;
  }

  public boolean isAutoCreated() {
    return autoCreated;
  }

  public void setAutoCreated( boolean autoCreated ) {
    this.autoCreated = autoCreated;
  }

  public boolean isMandatory() {
    return isMandatory;
  }

  public void setMandatory( boolean mandatory ) {
    isMandatory = mandatory;
  }

  public OnParentVersion getOnParentVersion() {
    return onParentVersion;
  }

  public void setOnParentVersion( OnParentVersion onParentVersion ) {
    this.onParentVersion = onParentVersion;
  }

  public boolean isProtected() {
    return isProtected;
  }

  public void setProtected( boolean aProtected ) {
    isProtected = aProtected;
  }

  public boolean isSameNameSiblings() {
    return sameNameSiblings;
  }

  public void setSameNameSiblings( boolean sameNameSiblings ) {
    this.sameNameSiblings = sameNameSiblings;
  }
}
