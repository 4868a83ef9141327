/*
 * Repository exception for an active job. Each constructor forwards its arguments unchanged to the
 * RepositoryException constructor with the same parameter list.
 */
package com.bea.content;

public class JobActiveException extends RepositoryException {
  public JobActiveException(String s) {
    super(s);
  }

  public JobActiveException(String s, boolean logException) {
    super(s, logException);
  }

  public JobActiveException(String s, Throwable e){
    super(s,e);
  }

  public JobActiveException(Throwable t){
    super(t);
  }

  public JobActiveException(String s, Throwable e, boolean logException) {
    super(s, e, logException);
  }
}
