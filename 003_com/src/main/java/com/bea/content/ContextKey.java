package com.bea.content;

import java.io.Serializable;

/**
 * Simple class to contain the "key" part of the key-value parameter pairs of
 * the <code>ContentContext</code> class. As such, this is a convenience
 * class, for letting the infrastructure know what the types of the parameters
 * are supposed to be.
 * 
 *
 * @see com.bea.content.ContentContext
 */
public class ContextKey implements Serializable {

  private String keyName;
  /**
   * Null means ContentContext.setParameter accepts a value of any type for this key.
   */
  private Class<?> expectedType;
  private boolean isPublic;
  private boolean isMutable;
  private static final long serialVersionUID = 8273643918L;

  /**
   * Creates a "key" value with the given characteristics
   * 
   * @param keyName the [terse] name of the key
   * @param expectedType the expected type of the associated value
   * @param isPublic <code>true</code> if this key is publicly known
   * @param isMutable <code>true</code> if this key may have its stored value changed
   */
  public ContextKey( String keyName, Class<?> expectedType, boolean isPublic, boolean isMutable ) {
    // Checked only when assertions are enabled; otherwise a null name is kept, and equals,
    // hashCode and toString allow for it.
    assert keyName != null;

    this.keyName = keyName;
    this.expectedType = expectedType;
    this.isPublic = isPublic;
    this.isMutable = isMutable;
  }

  /**
   * Reports the terse name of the key
   * 
   * @return as advertised
   */
  public String getKeyName() {
    return keyName;
  }

  /**
   * Reports the expected type of the associated property value
   * 
   * @return as advertised, or <code>null</code> if unspecified.
   */
  public Class<?> getExpectedType() {
    return expectedType;
  }

  /**
   * Indicates if the key is publicly known
   * 
   * @return <code>true</code> if publicly known, <code>false</code>
   *         otherwise.
   */
  public boolean isPublic() {
    return isPublic;
  }

  /**
   * Indicates if the key's stored value may be changed
   * 
   * @return <code>true</code> if it's value can be changed,
   *         <code>false</code> otherwise.
   */
  public boolean isMutable() {
    return isMutable;
  }

  /**
   * All four fields take part, so two keys with the same name but a different type or flag are
   * separate entries in a ContentContext.
   */
  @Override
  public boolean equals( Object o ) {
    if( this == o ) {
      return true;
    }
    if( o == null || getClass() != o.getClass() ) {
      return false;
    }

    final ContextKey that = ( ContextKey ) o;

    if( isMutable != that.isMutable ) {
      return false;
    }
    if( isPublic != that.isPublic ) {
      return false;
    }
    if( expectedType != null ? !expectedType.equals( that.expectedType ) : that.expectedType != null ) {
      return false;
    }
    if( keyName != null ? !keyName.equals( that.keyName ) : that.keyName != null ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = ( keyName != null ? keyName.hashCode() : 0 );
    // Example: name hash n, type hash t, public, not mutable gives ((n*29 + t)*29 + 1)*29 + 0.
    result = 29 * result + ( expectedType != null ? expectedType.hashCode() : 0 );
    result = 29 * result + ( isPublic ? 1 : 0 );
    result = 29 * result + ( isMutable ? 1 : 0 );
    return result;
  }

  /**
   * Returns a human-readable representation of the key instance -- note that
   * this is really just the key name itself.
   * 
   * @return the key name.
   */
  @Override
  public String toString() {
    // Null when the key was built with a null name and assertions off.
    return keyName;
  }
}
