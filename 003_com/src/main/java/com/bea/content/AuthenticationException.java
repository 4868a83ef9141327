/*
 * Repository exception for authentication failures. Every constructor calls the three-argument
 * RepositoryException constructor, and the shorter forms pass false as its log flag.
 */
package com.bea.content;

public class AuthenticationException extends RepositoryException {

  public AuthenticationException(String message) {
    super(message, null, false);
  }

  public AuthenticationException(String message, Throwable cause) {
    super(message, cause, false);
  }

  public AuthenticationException(Throwable cause) {
    super(null, cause, false);
  }

  public AuthenticationException(String message, Throwable cause, boolean log){
    super(message, cause, log);
  }
}
