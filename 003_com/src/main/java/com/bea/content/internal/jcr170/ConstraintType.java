package com.bea.content.internal.jcr170;

/**
 * This type represents the type of value constraint assigned to
 * this item.
 */
public enum ConstraintType {
  /**
   * Each constant has a matching constraint field in ValueConstraints.
   */
  STRING,
  PATH,
  NAME,
  REFERENCE,
  BINARY,
  DATE,
  LONG,
  DOUBLE
}
