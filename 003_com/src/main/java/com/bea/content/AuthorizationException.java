/*
 * Repository exception for authorization failures. All constructors reach the three-argument
 * RepositoryException constructor, and the cause-only form passes a null message.
 */
package com.bea.content;

public class AuthorizationException extends RepositoryException {

  public AuthorizationException(String message) {
    super(message, null, false);
  }

  public AuthorizationException(String message, Throwable cause) {
    super(message, cause, false);
  }


  public AuthorizationException(Throwable cause) {
    super(null, cause, false);
  }

  public AuthorizationException(String message, Throwable cause, boolean log){
    super(message, cause, log);
  }
}
