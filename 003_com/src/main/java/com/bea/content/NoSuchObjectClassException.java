/*
 * Repository exception for an unknown object class. The shorter constructors call the
 * three-argument RepositoryException constructor with false for logging.
 */
package com.bea.content;

public class NoSuchObjectClassException extends RepositoryException {

  public NoSuchObjectClassException(String message) {
    super(message, null, false);
  }

  public NoSuchObjectClassException(String message, Throwable cause) {
    super(message, cause, false);
  }


  public NoSuchObjectClassException(Throwable cause) {
    super(null, cause, false);
  }

  public NoSuchObjectClassException(String message, Throwable cause, boolean log) {
    super(message, cause, log);
  }
}
