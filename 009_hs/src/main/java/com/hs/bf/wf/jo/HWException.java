/*
 * Extends the web-layer exception with an optional inner exception, so errors from the session
 * layer can be rethrown as this package's type while the original is kept.
 */
package com.hs.bf.wf.jo;

public class HWException extends com.hs.bf.web.beans.HWException {
  
  protected Exception innerException = null;
  
  public HWException(int number) {
    super(number);
  }

  public HWException(int number, String source) {
    super(number, source);
  }

  public HWException(int number, String source, String description) {
    super(number, source, description);
  }
  
  public HWException(int number, Exception ex) {
    super(number);
    
    innerException = ex;
  }

  public HWException(int number, String source, Exception ex) {
    super(number, source);
    
    innerException = ex;
  }

  public HWException(int number, String source, String description, Exception ex) {
    super(number, source, description);
    
    innerException = ex;
  }
  
  /**
   * Copies the number, source and description from the web-layer exception and keeps that
   * exception as the inner exception.
   */
  public HWException(com.hs.bf.web.beans.HWException ex) {
    super(ex.getNumber(), ex.getSource(), ex.getDescription());
    
    innerException = ex;
  }
  
  /**
   * A generic exception gets number -1, with its toString() as the source and getMessage() as the
   * description.
   */
  public HWException(Exception ex) {
    super(-1, ex.toString(), ex.getMessage());
    
    innerException = ex;
  }
  
  public Exception getInnerException() {
    return innerException;
  }
}
