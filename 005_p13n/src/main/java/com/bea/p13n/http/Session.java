package com.bea.p13n.http;

import com.bea.p13n.config.AttributeLoaderBean;
import com.bea.p13n.config.P13nConfigHelper;
import com.bea.p13n.http.internal.Filter;
import com.bea.p13n.i18n.UtilitiesLogger;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * Setting and getting attributes can be done through AttributeSet.
 * Attribute sets are defined as SESSION. To get the value for an attribute that has
 * not been set
 * at the SESSION level, the AttributeSet algorithm will be used.
 */
public class Session extends HttpConfigurableEntity
                     implements Serializable, HttpSession {

  /**
   * Property set type passed to getPropertyDefault when a value is not found in this session.
   */
  public static final String SESSION_PROPERTY_SET_TYPE = "SESSION";

  private static final Debug debug = Debug.getInstance(Session.class);

  // loadersMap is by appname
  private static Map loadersMap = new HashMap();
  
  /**
   * Holds the attributes copied from the HttpSession plus any set later. setAttribute and
   * removeAttribute change only this map, never the HttpSession.
   */
  private Map values = new HashMap();

  private String id = null;
  /**
   * A value of -1 means no HttpSession was loaded. The session details keep these initial values,
   * and isNew stays true.
   */
  private long createTime = -1;
  private long lastAccessTime = -1;
  private int maxInactiveInterval = -1;
  private boolean isNew = true;
  
  /**
   * Constructor
   */
  public Session() {
    // The cast selects the HttpSession overload, since a bare null would match both load methods.
    load((HttpSession) null);
  }
  
  /**
   * Get the session for this request.
   * The session is loaded if it exists.
   *
   * @param request the object to resolve attribute values from and
   * provide request attributes information
   */
  public Session(HttpServletRequest request) {
    load(request);
  }

  /**
   * Get a copy of the given session.
   * The session is loaded if it exists.
   *
   * @param session the session to copy attribute values from
   */
  public Session(HttpSession session) {
    load(session);
  }

  /**
   * GetP13nSession
   * @param request HttpServletRequest
   * @return Session
   * @throws IllegalArgumentException if the request is null
   */  
  public static Session createP13NSession(HttpServletRequest request) 
		  throws IllegalArgumentException {

      Session session = null;

	  if (request != null) {

	      session = new Session(request);

	  } else {
	      throw new IllegalArgumentException("Null request parameter");
	  }

	  return session;
  }

  /**
   *  This is an ugly hack to get AppName in order to find the attribute
   *  loaders which are loaded by each app.
   *
   * @return the loaders of the current application, or null if the
   * application name is not available
   */
  private AttributeLoader[] getAttributeLoaders(){
	  try {
		  // An IllegalStateException means no application name is available. Load then runs no
		  // attribute loaders.
		  return getAttributeLoaders(ApplicationHelper.getVersionedAppName());
	  } catch (IllegalStateException ise){
		  return null;
	  }
  }

  /**
   * Returns the session attribute loaders configured for the given application,
   * creating and caching them on first use. Synchronized so that the cache is
   * safe to use from several threads.
   */
  private static synchronized AttributeLoader[] getAttributeLoaders(String appName){
        // Loaders are cached per application name, so class loading happens once per application.
        // An application whose loaders all fail still caches an empty array, and loading is not
        // retried.
        AttributeLoader[] loaders = (AttributeLoader [])loadersMap.get(appName);
        
        if (loaders != null) 
        	return loaders;

	List l = new ArrayList();
	AttributeLoaderBean loaderBean = 
                P13nConfigHelper.getAttributeLoader();
	
	if(loaderBean != null){
	
		String[] loaderObjects = loaderBean.getSessionLoaders();
		
		ClassLoader clLoader = ApplicationHelper.getApplicationClassLoader();
		
		// A null class loader or loader list leaves the array empty. Each loader is built with its
		// no-arg constructor. Any failure is logged and that loader skipped, so the others still
		// load.
		for (int i = 0; ((clLoader != null ) && (loaderObjects != null) && (i < loaderObjects.length)); i++) {
   		       try {
                    if(debug.ON) {
                    	debug.out("adding loader class: " + loaderObjects[i]);
                    	debug.out("using classloader: " + clLoader);
                    }
    		        l.add((AttributeLoader)clLoader.loadClass(loaderObjects[i]).newInstance());
		        } catch (ClassNotFoundException e) {
        		    UtilitiesLogger.sessionLoaderClassNotFound(loaderObjects[i]);
		        } catch (ClassCastException e) {
        		    UtilitiesLogger.invalidSessionLoaderClass(loaderObjects[i]);
		        }catch (Throwable e){
		        	UtilitiesLogger.sessionLoaderError(loaderObjects[i]);
		        }
	        }

	    } else {
		    UtilitiesLogger.attributeLoaderMBeanNotFound();
	    }
        loaders = (AttributeLoader [])l.toArray(new AttributeLoader[0]);
        loadersMap.put(appName, loaders);
        return loaders;
  }

  /**
   * Loads the user's session, if the request has one.
   *
   * @param request the request to garnish the session from
   */
  private void load(HttpServletRequest request) {
        if (request != null) {
          // getSession(false) never creates a session. Without one, this Session stays empty with
          // -1 details.
          load(request.getSession(false));
        }
  }
    
  /**
   * Copies the details and attributes of the given session.
   *
   * @param session the session to load from
   */
  private void load(HttpSession session) {
    // Loading replaces any earlier contents rather than merging with them.
    if(values == null) {
	    //create a values map
	    values = new HashMap();
    } else {
	    //otherwise, clear the old values
	    values.clear();
    }
    if(session != null) {
		    // A RuntimeException while reading the session details or listing names stops the
		    // copy. The attribute loaders below still run.
		    try {
			    //add the old session details into the current session
			    id = session.getId();
			    createTime = session.getCreationTime();
			    lastAccessTime = session.getLastAccessedTime();
			    maxInactiveInterval = session.getMaxInactiveInterval();
			    isNew = session.isNew();
			    // end of session details
	
			    //iterate through the session values and add these
			    //to the memory session
			    Enumeration names = session.getAttributeNames();
			    String name = null;
			    Object val = null;

			    // Each value passes through DefaultSessionFilter. A null result, or a null
			    // attribute, is left out of the map.
			    Filter filter = new DefaultSessionFilter();
			    while (names.hasMoreElements()) {

				    // In the unlikely event that a session attribute throws
				    // a RuntimeException, we still want to continue load
				    try {
					    name = (String)names.nextElement();
    					val = filter.filter(session.getAttribute(name));
	    				if (val != null) {                 
		    				values.put(name, val);
			    		}
				    } catch (RuntimeException safety) {}

			    }
		    } catch(RuntimeException rte) {
			    //do nothing
		    }

            // Loaders run after the copy, so they see the copied attributes and may overwrite
            // them. Loaders run only when a session exists.
            AttributeLoader[] attributeLoaders = getAttributeLoaders();
            for(int i = 0; attributeLoaders != null && i < attributeLoaders.length; i++) {
                    try {
                      attributeLoaders[i].loadAttributes(this, session);
                    } catch (Throwable e) {
                            // if the session loader causes an error, do not halt load.
                            debug.out(e.getMessage());
                    }
            }
    }
    // Clears the change flag, so attributes set by the copy and the loaders do not count as
    // changes.
    resetAttributeChangeState();
  }

  /**
   * @see com.bea.p13n.http.HttpConfigurableEntity#getPropertyNoDefault
   *
   */
  @Override
  public Object getPropertyNoDefault(String propertySet,
                                     String propertyName) {
        Object ob = null;
        // A null or empty name returns null. propertySet is ignored here.
        if ((propertyName == null) || (propertyName.length() == 0)) {
          return ob;
        }

        //check the values map to see if the object was set in this
        //application invocation
        ob = values.get(propertyName);
        return ob;
  }

  /**
   * Get the property value of the specified attribute paramameter.
   * Attribute sets are defined as SESSION. Go to the storage used
   * to manage the users session.
   * <br/>
   * If no value exists for a property then look for the cascading default value.
   *
   * @param propertySet the property set to search through in order
   *  to find the value
   * @param propertyName the attribute to find the value for
   * @return the value or null if no value exists
   */
  @Override
  public Object getProperty(String propertySet,
			    String propertyName) {

    Object val = getPropertyNoDefault(propertySet, propertyName);
    if (val != null) {
      return val;
    } else {
      // A missing key and a stored null both fall back to the cascading default.
      return getPropertyDefault(SESSION_PROPERTY_SET_TYPE,
                                propertySet, propertyName);
    }
  }

  @Override
  public long getCreationTime() {
	  return createTime;
  }

  @Override
  public String getId() {
	  return id;
  }

  @Override
  public long getLastAccessedTime() {
	  return lastAccessTime;
  }

  public void setMaxInactiveInterval(int interval) {
	  //does nothing
  }
  
  @Override
  public int getMaxInactiveInterval() {
	  // Returns the value copied at load. setMaxInactiveInterval does not change it.
	  return maxInactiveInterval;  
  }
  
  public HttpSessionContext getSessionContext() {
  	  return null;
  }

  @Override
  public ServletContext getServletContext() {
	  return null;
  }

  @Override
  public Object getAttribute(String name) {
	  return values.get(name);
  }

  public Object getValue(String name) {
	  return getAttribute(name);
  }

  @Override
  public Enumeration getAttributeNames() {
  	// Backed by the live key set. Adding or removing attributes while enumerating can throw
  	// ConcurrentModificationException.
  	return Collections.enumeration(values.keySet());
  }

  public String[] getValueNames() {
  	return (String[])(values.keySet().toArray(new String[0]));
  }
  
  @Override
  public void setAttribute(String key, Object value) {
	  Object oldValue = values.put(key, value);
          // Flags a change only when the value differs by equals. For example, setting "a" over
          // "a" flags nothing, and neither does setting null on an absent key.
          if ( (value == null && oldValue != null) 
                 || (value != null && ! value.equals(oldValue))) 
   		setAttributeChanged();
  }

  public void putValue(String key, Object value) {
	  setAttribute(key, value);
  }

  @Override
  public void removeAttribute(String key) {
  	  Object o = values.remove(key);
	  // Removing an absent key, or one mapped to null, flags no change.
	  if ( o != null ) setAttributeChanged();
  }

  public void removeValue(String key) {
	  removeAttribute(key);
  }
  
  public void invalidate() {
	  //does nothing
  }
  
  @Override
  public boolean isNew() {
  	return isNew;
  }
  
  
  /**
   * Interface for loading additional objects to the 
   * Session.  This gets called whenever a Session is
   * loaded from an HttpSession.
   */
  public interface AttributeLoader {
	/**
	 * Called with the Session being loaded and its source HttpSession. That HttpSession is never
	 * null here, and its attributes are already copied.
	 */
	public void loadAttributes(Session session, 
							   HttpSession httpSession);
  }
  
  
}
