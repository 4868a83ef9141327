package com.bea.content;

/**
 * Indicates when an attempt to set a property to a value which is not one of
 * its defined choices. This is only valid for properties with a defined set of
 * choices.
 * 
 *
 */
public class NoSuchPropertyChoiceException extends RepositoryException {

  /**
   * Constructors without an explicit log flag pass false to RepositoryException for that flag; the
   * last constructor lets the caller choose it.
   */
  public NoSuchPropertyChoiceException(String message) {
    super(message, null, false);
  }

  public NoSuchPropertyChoiceException(String message, Throwable cause) {
    super(message, cause, false);
  }

  public NoSuchPropertyChoiceException(Throwable cause) {
    super(null, cause, false);
  }

  public NoSuchPropertyChoiceException(String message, Throwable cause, boolean log) {
    super(message, cause, log);
  }
}
