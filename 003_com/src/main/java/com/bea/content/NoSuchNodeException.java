/*
 * Signals that a node cannot be found. The shorter constructors pass false as the log flag, and
 * the cause-only form leaves the message null.
 */
package com.bea.content;

/**
 * Indicates that a certain object can not be found.
 *
 */
public class NoSuchNodeException extends RepositoryException {

  public NoSuchNodeException(String message) {
    super(message, null, false);
  }

  public NoSuchNodeException(String message, Throwable cause) {
    super(message, cause, false);
  }


  public NoSuchNodeException(Throwable cause) {
    super(null, cause, false);
  }

  public NoSuchNodeException(String message, Throwable cause, boolean log) {
    super(message, cause, log);
  }

}
