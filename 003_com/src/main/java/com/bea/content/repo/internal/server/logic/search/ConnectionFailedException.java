/*
 * Repository exception for failed search connections, forwarding to RepositoryException's
 * three-argument constructor.
 */
package com.bea.content.repo.internal.server.logic.search;

import com.bea.content.RepositoryException;

public class ConnectionFailedException extends RepositoryException {

  public ConnectionFailedException(String msg) {
    // Three constructors fix the third argument at false; only the four-argument form takes it
    // from the caller.
    super(msg, null, false);
  }

  public ConnectionFailedException(String msg, Throwable th) {
    super(msg, th, false);
  }

  public ConnectionFailedException(Throwable th) {
    super(null, th, false);
  }

  public ConnectionFailedException(String msg, Throwable th, boolean simple) {
    super(msg, th, simple);
  }

}
