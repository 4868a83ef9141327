package com.bea.content;

/**
 * Exception class to represent the DefaultWorkflow error states.
 */
public
class DefaultWorkflowException extends RepositoryException {

  /**
   * Constructs a new DefaultWorkflowException with the specified detail message.
   *
   * @param message The detailed error message.
   */
  public DefaultWorkflowException(String message) {
    // Every constructor here except the last passes false for the log flag.
    super(message, null, false);
  }

  /**
   * Constructs a new DefaultWorkflowException with the specified detail message and chained root cause.
   *
   * @param message The detailed error message.
   * @param cause   The root cause exception.
   */
  public DefaultWorkflowException(String message, Throwable cause) {
    super(message, cause, false);
  }

  /**
   * Constructs a new DefaultWorkflowException with the specified chained root cause.
   *
   * @param cause The root cause exception.
   */
  public DefaultWorkflowException(Throwable cause) {
    // No message is given; only the cause is passed on.
    super(null, cause, false);
  }

  /**
   * Constructs a new DefaultWorkflowException with the specified detailed message and chained root cause.
   *
   * @param message The detailed error message.
   * @param cause   The root cause exception.
   * @param log     true to log the error
   */
  public DefaultWorkflowException(String message, Throwable cause, boolean log) {
    // The only constructor here that lets the caller choose whether the error is logged.
    super(message, cause, log);
  }
}
