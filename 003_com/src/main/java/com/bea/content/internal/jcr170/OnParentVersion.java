package com.bea.content.internal.jcr170;

/**
 * This specifies the JCR 1.0 OnParentVersion value
 */
public enum OnParentVersion {
  /**
   * TypeFactory uses COMPUTE, INITIALIZE and VERSION for its built-in types.
   */
  COPY,
  VERSION,
  INITIALIZE,
  COMPUTE,
  IGNORE,
  ABORT
}
