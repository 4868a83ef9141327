package com.bea.content;

import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.p13n.entitlements.common.EntitlementHelper;
import com.bea.p13n.entitlements.common.EntitlementRequest;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.http.Request;
import com.bea.p13n.http.Session;
import com.bea.p13n.servlets.RequestManager;
import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Class which represents a set of typed name-value pairs which may be used by the underlying
 * repository implementation, together with access to the current HTTP servlet request.
 * Keys that are not mutable cannot be changed or removed once they have a value.
 */
public class ContentContext implements Serializable {
  private static final Debug DEBUG = Debug.getInstance(ContentContext.class);

  // object variables...
  
  private Map<ContextKey, Serializable> data;   // general key / value collection for context data
  private static final long serialVersionUID = 89732496L;
  
  /**
   * Transient, so it is lost on serialization; serializableRequest is what getRequest falls back
   * to afterwards.
   */
  protected transient HttpServletRequest request;
  
  /**
   * Not public, so it is left out of parameterKeySet and toString; mutable, so it can be turned on
   * and off.
   */
  public static final ContextKey USE_DEPRECATED_BEHAVIOR =
      new ContextKey( "USE_DEPRECATED_BEHAVIOR", Boolean.class, false, true );

  protected transient P13nContextHandler handler;

  private Request serializableRequest;

  private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();

  /**
   * Default (empty) constructor, for creating an empty-valued instance of the
   * context object. Once instantiated, the caller can modify allowed fields
   * (the HTTP servlet request parameter, for example), using explicit method
   * calls.
   *
   * @see #setRequest
   */
  public ContentContext() {
    DEBUG.out( "ContentContext ctor: creating empty context" );
    // Keys are compared with ContextKey.equals, so a key matches only when name, type, public and
    // mutable flags all match.
    data = new HashMap<ContextKey, Serializable>();
  }

  /**
     * Constructor, with initial parameter values
     * @param request the request object
     */
  public ContentContext( HttpServletRequest request ) {
    // The map is empty at this point, so USE_DEPRECATED_BEHAVIOR is unset and setRequest stores
    // nothing; getRequest then reads RequestManager.
    this();   // initialize the data map
    setRequest( request );
  }

  @Override
  public int hashCode() {
    // Only the data map counts; the request takes no part in hashCode or equals.
    return data.hashCode();
  }

  @Override
  public boolean equals( Object obj ) {
    if( this == obj ) {
      return true;
    }
    if( obj == null ) {
      return false;
    }
    // Exact class match, so a subclass instance is never equal to a ContentContext.
    if( getClass() != obj.getClass() ) {
      return false;
    }

    final ContentContext rhs = ( ContentContext ) obj;

    // the 'data' map must be equivalent to be equal...
    return data.equals( rhs.data );
  }

  /**
   * Values are shared, not cloned. The map is filled directly, so immutable keys are copied
   * without the setParameter checks.
   */
  public ContentContext copy() {
    ContentContext dup = new ContentContext();
    dup.data = new HashMap<ContextKey, Serializable>();
    for( ContextKey key : data.keySet() ) {
      Serializable value = data.get( key );
      dup.data.put( key, value );
    }
    // Runs after the data copy so that the copied USE_DEPRECATED_BEHAVIOR flag decides whether the
    // copy keeps this request.
    dup.setRequest( getRequest() );
    return dup;
  }

  /**
   * In deprecated mode the live request wins; after deserialization only serializableRequest is
   * left. Otherwise the flag-less path always asks RequestManager.
   */
  public HttpServletRequest getRequest() {
    HttpServletRequest req = null;
    if( useDeprecatedBehavior() ) {
      if( request != null ) {
        req = request;
      } else if( serializableRequest != null ) {
        req = serializableRequest;
      }
    } else {
      req = RequestManager.get();
    }
    return req;
  }

  private boolean useDeprecatedBehavior() {
    // An absent key counts as false.
    Boolean bool = ( Boolean ) getParameter( USE_DEPRECATED_BEHAVIOR );
    if( DEBUG.ON ) {
      DEBUG.out( "ContentContext USE_DEPRECATED_BEHAVIOR: " + ( bool != null && bool ) );
    }
    return bool != null && bool;
  }

  /**
   * Stores the request only when USE_DEPRECATED_BEHAVIOR is set; otherwise the
   * request is taken from the RequestManager.
   */
  public ContentContext setRequest( HttpServletRequest request ) {
    // With the flag unset the argument is ignored and the stored request fields keep their old
    // values.
    if( useDeprecatedBehavior() ) {
      this.request = request;
      if( request != null ) {
        // Serializable snapshot of the request and its session, kept so getRequest still has a
        // request after the transient field is lost.
        serializableRequest = Request.createP13NRequest( request );
        serializableRequest.setP13NSession( Session.createP13NSession( request ) );
      } else {
        serializableRequest = null;
      }
    }
    return this;
  }

  /**
   * Same as {@link #setRequest(javax.servlet.http.HttpServletRequest)}; the p13nrequest argument is ignored.
   */
  public ContentContext setP13nRequest(HttpServletRequest p13nrequest, HttpServletRequest request) {

    ContentContext context = setRequest(request);

    return context;
  }
  
  public EntitlementRequest getEntitlementRequest() {
    EntitlementRequest entitlementRequest = null;
    // Returns null when no request is available.
    try {
      HttpServletRequest request = getRequest();
      if( request != null ) {
        entitlementRequest = EntitlementHelper.createEntitlementRequest(request);
      } 
    return entitlementRequest;
    } catch (EntitlementsException e) {
      // Rethrown unchecked, so callers need not declare EntitlementsException.
      throw new RepositoryRuntimeException(e);
    }
  }
  
  
  public P13nContextHandler getP13nContextHandler() throws EntitlementsException {
    // The entitlement request may be null and is passed on as is.
    return EntitlementHelper.createP13nContextHandler(getEntitlementRequest());
  }
  

  /**
   * Somewhat typesafe instance setter for key-value data associated with the
   * context object, which sets the specified value only if the key is
   * mutable or has no value yet (and if it's the proper class if specified),
   * otherwise an error (as a <code>RuntimeException</code>) is thrown. Setting
   * a <code>null</code> value removes the entry.
   * 
   * @param key the key name, which is used to indicate the value in the key-
   *        value data store.
   * @param value the actual value to associate with the key.
   * 
   * @return this context object.
   * 
   * @throws IllegalArgumentException if the key is null, not mutable at this time or the
   *         type is wrong.
   */
  public ContentContext setParameter( ContextKey key, Serializable value ) {
    if( DEBUG.ON ) {
      DEBUG.out( "ContentContext.setParameter called with key=" + key + ", value=" + value );
    }
    if( key == null ) {
      throw new IllegalArgumentException( textFormatter.nullContextParmError() );
    }

    // An immutable key can be set once while absent; any later set throws, even with an equal
    // value or null.
    if( !key.isMutable() && hasParameter( key )) {
      throw new IllegalArgumentException( textFormatter.changeOnImmutableKeyError( key.toString() ) );
    }
    if( value == null ) {
      // setting null is the same as removing an existing entry
      removeParameter( key );
    } else {
      Class<?> expectedType = key.getExpectedType();
      // A null expected type accepts any Serializable; subclasses of the expected type pass
      // isInstance.
      if( expectedType != null && !expectedType.isInstance( value ) ) {
        if( DEBUG.ON ) {
          DEBUG.out( "value has wrong type -- expectedType=" + expectedType + ", valueType=" + value.getClass().getName() );
        }
        throw new IllegalArgumentException(
            textFormatter.wrongParmTypeError( key.toString(), expectedType.getName(), value.getClass().getName() ) );
      }

      if( DEBUG.ON ) {
        DEBUG.out("putting key " + key + ", with new value=" + value );
      }
      data.put( key, value );
    }

    DEBUG.out( "after update, context=", data.keySet() );
    return this;
  }

  /**
   * Instance getter for key-value data associated with the context object.
   *
   * The caller should cast the returned object to the expected type of the key.
   *
   * @param key the key, which is used to indicate the value object in the
   *        internal data store.
   * @return the data value object, or <code>null</code> if there is no entry
   *         for the specified key.
   *
   * @see com.bea.content.ContextKey
   */
  public Object getParameter( ContextKey key ) {
    DEBUG.out( "ContentContext.getParameter: called with key=", key );
    if( key == null ) {
      throw new IllegalArgumentException( textFormatter.nullContextParmError() );
    }
    // Null means no entry, since setParameter removes the entry instead of storing null.
    Object value = data.get( key );
    if( DEBUG.ON ) {
      DEBUG.out( "for key " + key + ", found value=" + value );
    }
    return value;
  }

  /**
   * Checks to see if the specified key has a parameter value in this context
   * object.
   * 
   * @param key value to check.
   * 
   * @return <code>true</code> if there is a parameter.
   */
  public boolean hasParameter( ContextKey key ) {
    DEBUG.out( "ContentContext.hasParameter: called with key=", key );
    if( key == null ) {
      throw new IllegalArgumentException( textFormatter.nullContextParmError() );
    }

    boolean paramFound = data.containsKey( key );
    if( DEBUG.ON ) {
      DEBUG.out( "key " + key + ", was " + ( paramFound ? "" : "not " ) + "found" );
    }

    return paramFound;
  }
  
  /**
   * Instance value-removing method for key-value data associated with the
   * context object. Note that if the entry to be removed is not mutable, then
   * an illegal argument exception (a runtime exception) is thrown. Also, if the
   * specified key is, in fact, not present in the internal data store, then
   * this method simply returns with no error.
   * 
   * @param key the key, which is used to indicate the value object in the
   *        internal data store.
   * 
   * @return this context object.
   * 
   * @throws IllegalArgumentException if the key is null or not mutable at this time. 
   */
  public ContentContext removeParameter( ContextKey key ) {
    DEBUG.out( "ContentContext.removeParameter: called with key=", key );
    if( key == null ) {
      throw new IllegalArgumentException( textFormatter.nullContextParmError() );
    } else if( !key.isMutable() && hasParameter( key )) {
      throw new IllegalArgumentException( textFormatter.changeOnImmutableKeyError( key.toString() ) );
    }

    DEBUG.out( "removing key ", key );
    data.remove( key );

    DEBUG.out( "after remove, context=", data.keySet() );
    return this;
  }

  /**
   * Gets a defensive set of the keys defined for this context object. Note that
   * some keys are public and others are not.
   * 
   * @return the set of public keys for the object, empty if there are none.
   */
  public Set<ContextKey> parameterKeySet() {
    // A new set, so callers may change it without touching the context; non-public keys are left
    // out.
    final Set<ContextKey> publicKeySet = new HashSet<ContextKey>();

    if( DEBUG.ON ) {
      DEBUG.out( "ContentContext.parameterKeySet: all keys: " + data.keySet() );
    }

    for( ContextKey key : data.keySet() ) {
      if( key.isPublic() ) {
        publicKeySet.add( key );
      }
    }
    return publicKeySet;
  }

  /**
   * Returns the ContentContext object formatted as a human-readable string. This is suitable for
   * tracing values, but is not really meant to be an interface, since the format
   * of the string cannot be relied on.
   * 
   * @return the content context formatted as a human-readable string.
   */
  public String toString() {
    // Lists public keys only, in HashSet order. Example: a String key "k" with value "v" prints as
    // "ContentContext[k=(java.lang.String)v]".
    final Set<ContextKey> parameterKeySet = parameterKeySet();
    StringBuilder sb = new StringBuilder();
    sb.append( "ContentContext[" );
    int pos = 0;
    for( ContextKey key : parameterKeySet ) {
      if( pos > 0 ) {
        sb.append( ", " );
      }
      sb.append( key );
      sb.append( "=" );
      Class c = key.getExpectedType();
      if( c != null ) {
        sb.append( "(" ).append( c.getName() ).append( ")" );
      }
      sb.append( data.get( key ) );
      pos++;
    }
    sb.append( "]" );
    return sb.toString();
  }
} // end of ContentContext class
