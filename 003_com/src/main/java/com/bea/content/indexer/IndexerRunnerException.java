/*
 * Checked exception for runner failures, with optional cause.
 */
package com.bea.content.indexer;

public class IndexerRunnerException extends Exception {

  public IndexerRunnerException(String msg) {
    super(msg);
  }
  
  public IndexerRunnerException(String msg, Throwable t) {
    super(msg, t);
  }
}
