/*
 * Repository exception for a missing property definition. Every constructor calls the
 * three-argument RepositoryException constructor, using a null message when only a cause is
 * supplied.
 */
package com.bea.content;

public class NoSuchPropertyDefinitionException extends RepositoryException {

  public NoSuchPropertyDefinitionException(String message) {
    super(message, null, false);
  }

  public NoSuchPropertyDefinitionException(String message, Throwable cause) {
    super(message, cause, false);
  }

  public NoSuchPropertyDefinitionException(Throwable cause) {
    super(null, cause, false);
  }

  public NoSuchPropertyDefinitionException(String message, Throwable cause, boolean log) {
    super(message, cause, log);
  }


}
