package com.bea.content;

/**
 * No scheduled job has the given name.
 */
public class JobNotFoundException extends RepositoryException {
  public JobNotFoundException(String s) {
    super(s);
  }
}
