/*
 * Repository exception for a job that is not active. Each constructor forwards its arguments
 * unchanged to the RepositoryException constructor taking the same parameters.
 */
package com.bea.content;

public class JobNotActiveException extends RepositoryException {
  public JobNotActiveException(String s) {
    super(s);
  }

  public JobNotActiveException(String s, boolean logException) {
    super(s, logException);
  }

  public JobNotActiveException(String s, Throwable e){
    super(s,e);
  }

  public JobNotActiveException(Throwable t){
    super(t);
  }

  public JobNotActiveException(String s, Throwable e, boolean logException) {
    super(s, e, logException);
  }
}
