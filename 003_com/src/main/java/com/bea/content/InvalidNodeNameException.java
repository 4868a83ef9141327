/*
 * Repository exception for invalid node names. Its constructors forward only the message and cause
 * to RepositoryException's one- and two-argument constructors.
 */
package com.bea.content;

public class InvalidNodeNameException extends RepositoryException {
  public InvalidNodeNameException(String s) {
    super(s);
  }

  public InvalidNodeNameException(String s, boolean logException) {
    super(s);
  }

  public InvalidNodeNameException(String s, Throwable e){
    super(s,e);
  }

  public InvalidNodeNameException(Throwable t){
    super(t);
  }

  public InvalidNodeNameException(String s, Throwable e, boolean logException) {
    super(s, e);
  }
}
