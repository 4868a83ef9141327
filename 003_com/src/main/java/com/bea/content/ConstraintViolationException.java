/*
 * Repository exception for constraint violations. Each constructor delegates to the three-argument
 * RepositoryException constructor; all but the last pass false as the log argument.
 */
package com.bea.content;

public class ConstraintViolationException extends RepositoryException {

  public ConstraintViolationException(String message) {
    super(message, null, false);
  }

  public ConstraintViolationException(String message, Throwable cause) {
    super(message, cause, false);
  }

  public ConstraintViolationException(Throwable cause) {
    super(null, cause, false);
  }

  public ConstraintViolationException(String message, Throwable cause, boolean log) {
    super(message, cause, log);
  }
}
