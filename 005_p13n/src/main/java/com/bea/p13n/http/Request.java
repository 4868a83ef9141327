/*
 * Copies an HttpServletRequest into a serializable snapshot that can answer the servlet request
 * interface after the live request is gone. Construction fills four maps: first parameter values,
 * filtered attributes, first header values, and selected request values under the name constants.
 * It then runs the AttributeLoader classes configured for the current application. Servlet getters
 * read those maps; calls that need the live request, such as dispatchers, cookies, body streams
 * and roles, return null, false or empty values. getProperty looks a name up in the four maps, in
 * an order set by a system property, then in a successor registered for the property set, then in
 * inherited defaults.
 */
package com.bea.p13n.http;

import com.bea.p13n.config.AttributeLoaderBean;
import com.bea.p13n.config.P13nConfigHelper;
import com.bea.p13n.http.internal.Filter;
import com.bea.p13n.i18n.UtilitiesLogger;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.TypedProperties;
import com.bea.p13n.util.debug.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * P13N view of an HttpServletRequest. The setP13NSession() and getP13NSession() methods
 * allow a Session to be associated with the Request.
 * 
 * The static method createP13NRequest() takes a HttpServletRequest and returns a P13N Request created with that instance.
 */

public class Request
  extends HttpConfigurableEntity
  implements Serializable, HttpServletRequest
{
	/**
	 * Property-set type that getProperty passes to getPropertyDefault when neither the maps nor a
	 * successor yield a value.
	 */
	public static final String REQUEST_PROPERTY_SET_TYPE = "REQUEST";
  /**
   * These names are the keys loadMethods uses in the methods map, so getProperty and getMethod can
   * resolve them as property names.
   */
  public static final String  REQUEST_METHOD           = "Request Method";
  public static final String  REQUEST_URI              = "Request URI";
  public static final String  REQUEST_URL              = "Request URL";
  public static final String  REQUEST_PROTOCOL         = "Request Protocol";

  public static final String  SERVLET_PATH             = "Servlet Path";
  public static final String  PATH_INFO                = "Path Info";
  public static final String  PATH_TRANSLATED          = "Path Translated";
  public static final String  CONTEXT_PATH             = "Context Path";
  public static final String  QUERY_STRING             = "Query String";

  public static final String  CONTENT_LENGTH           = "Content Length";
  public static final String  CONTENT_TYPE             = "Content Type";

  public static final String  SERVER_NAME              = "Server Name";
  public static final String  SERVER_PORT              = "Server Port";

  public static final String  REMOTE_USER              = "Remote User";
  public static final String  REMOTE_ADDRESS           = "Remote Address";
  public static final String  REMOTE_HOST              = "Remote Host";
  public static final String  REMOTE_PORT              = "Remote Port";

  public static final String  LOCAL_NAME               = "Local Name";
  public static final String  LOCAL_ADDR               = "Local Addr";
  public static final String  LOCAL_PORT               = "Local Port";
  public static final String  SCHEME                   = "Scheme";

  public static final String  AUTHORIZATION_SCHEME     = "Authorization Scheme";

  public static final String  LOCALE                   = "Locale";

  public static final String  CHAR_ENCODING            = "Character Encoding";

  public static final String  USER_PRINCIPAL           = "User Principal";



  /**
   * Several calls to debug.out below run whether or not debug.ON is set.
   */
  private static final Debug debug = Debug.getInstance(Request.class);

  /**
   * Interface for user code to add attributes to the request attribute set.
   */
  public interface AttributeLoader {
    void loadAttributes(Request p13nReq, HttpServletRequest httpReq);
  }

  /**
   * Holds only the first value of each request parameter; getParameterValues and getParameterMap
   * rebuild one-element arrays from it.
   */
  private Map<String,String> parameters = null;
  /**
   * Attribute values that passed DefaultRequestFilter, plus whatever AttributeLoaders and
   * setAttribute add later.
   */
  private Map attributes = null;
  private Map<String,String> headers = null;
  /**
   * Keys are the name constants; values are Strings, Integers for ports and content length, or a
   * List of Locale under LOCALE.
   */
  private Map methods = null;
  /**
   * Transient and rebuilt empty in readObject, so successors never travel with a serialized
   * request.
   */
  private transient Map<String,RequestSuccessor> successors = null;
  private Session session = null;
  private Principal principal = null;
  /**
   * Caches one loader array per non-versioned application name. Access goes through the
   * synchronized static getAttributeLoaders, which guards the HashMap.
   */
  private static Map<String,AttributeLoader[]> loadersMap = new HashMap<String,AttributeLoader[]>();

  /**
   * When true, getPropertyNoDefault checks attributes before parameters and headers; otherwise
   * headers come first and attributes third.
   */
  public static final boolean ATTRIBUTE_OVERRIDE;
  private static final boolean DISABLE_GET_REMOTE_ADDR;
  private static final boolean DISABLE_GET_REMOTE_HOST;
  private static final boolean DISABLE_GET_REMOTE_PORT;
  private static final boolean DISABLE_GET_LOCAL_NAME;
  private static final boolean DISABLE_GET_LOCAL_ADDR;
  private static final boolean DISABLE_GET_LOCAL_PORT;
  static {
    // Read once at class load, so changing the system property later has no effect in this JVM.
    String attrMode = System.getProperty("com.bea.p13n.http.Request.AttributeOverride");
    //default to false, unless explicitly set to Y or Yes.
    ATTRIBUTE_OVERRIDE = (attrMode != null && (attrMode.equalsIgnoreCase("Y")
                                       || attrMode.equalsIgnoreCase("Yes")));

    TypedProperties properties;
    try {
      // A failure to read the properties is rethrown unchecked from the static initializer, which
      // makes the class unusable.
      properties = new TypedProperties("p13n-request.properties", Request.class, false, false);
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage());
    }
    // Each getter defaults to disabled (true), so remote and local address, host and port values
    // are copied only when the properties file sets the flag to false.
    DISABLE_GET_REMOTE_ADDR = properties.getPropertyAsBoolean("p13n.request.disable.getRemoteAddr", true);
    DISABLE_GET_REMOTE_HOST = properties.getPropertyAsBoolean("p13n.request.disable.getRemoteHost", true);
    DISABLE_GET_REMOTE_PORT = properties.getPropertyAsBoolean("p13n.request.disable.getRemotePort", true);
    DISABLE_GET_LOCAL_NAME = properties.getPropertyAsBoolean("p13n.request.disable.getLocalName", true);
    DISABLE_GET_LOCAL_ADDR = properties.getPropertyAsBoolean("p13n.request.disable.getLocalAddr", true);
    DISABLE_GET_LOCAL_PORT = properties.getPropertyAsBoolean("p13n.request.disable.getLocalPort", true);
  }

  /**
   * Creates a new Request object.
   */
  public Request() {
    // With a null request, load only creates empty maps, so every getter finds a map and returns
    // null, zero or empty.
    load(null);
  }

  /*
   * Creates the P13N request based on an existing HttpServletRequest
   */
  public static Request createP13NRequest(HttpServletRequest request) throws IllegalArgumentException {
    // Rejects null, whereas the public constructor would quietly build an empty request from it.
    if (request != null)
      return new Request(request);
    else
      throw new IllegalArgumentException("Null request parameter");
  }

  /**
   * Creates a Request based on an existing HttpServletRequest
   @param request An HttpServletRequest object
   */
  public Request(HttpServletRequest request) {
    load(request);
  }

  /**
   * Creates a new Request object from an existing HttpServletRequest with the option of creating a session.
   * @param request      The HTTP request to retrieve information from.
   * @param createSession A boolean set to true if a new Session should be created from the request.
   */
  public Request(HttpServletRequest request, boolean createSession) {
    //set the attributes, headers, params and methods
    this(request);
    // The session is built only after the snapshot is complete, from the original servlet request
    // rather than from this copy.
    if (createSession)
    {
        this.setP13NSession(new Session(request));
    }
  }

  public void setP13NSession(Session session){
	  this.session = session; }
  public Session getP13NSession() {
	    return this.session; }

  /**
   * Every map is replaced first so a Request never exposes a null map, even when request is null.
   */
  private void load(HttpServletRequest request) {
    parameters = new HashMap<String,String>();
    attributes = new HashMap();
    headers = new HashMap<String,String>();
    methods = new HashMap();
    successors = new HashMap<String,RequestSuccessor>();

    if (request == null)
      return;

    // Each load step has its own guard so a runtime failure in one, for example a container getter
    // that throws, still lets the remaining maps be filled.
    try {
      loadParameters(request);
    } catch (RuntimeException safety) {
    }

    try {
      loadAttributes(request);
    } catch (RuntimeException safety) {
    }

    try {
      loadHeaders(request);
    } catch (RuntimeException safety) {
    }

    try {
      loadMethods(request);
    } catch (RuntimeException safety) {
    }

    // Called after the loaders have run. Any setAttribute call they made through this request is
    // covered by the reset rather than left as a pending change.
    this.resetAttributeChangeState();
  }

  // the successors are not serialized: a copy starts with none, as a new request does
  private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    successors = new HashMap<String,RequestSuccessor>();
  }

  private void loadParameters(HttpServletRequest request) {
    // the parameter map holds String[] values; the snapshot keeps each parameter's first value
    for (Enumeration names = request.getParameterNames(); names.hasMoreElements(); ) {
      String name = (String) names.nextElement();
      // getParameter returns the first value, so a query of "a=1&a=2" is stored as a -> "1".
      this.parameters.put(name, request.getParameter(name));
    }
  }

  /**
   * Yields null when ApplicationHelper cannot name the application and reports that with
   * IllegalStateException.
   */
  private AttributeLoader[] getAttributeLoaders() {
    try {
      return getAttributeLoaders(ApplicationHelper.getNonVersionedAppName());
    } catch (IllegalStateException ex) {
      return null;
    }
  }

  private static synchronized AttributeLoader[] getAttributeLoaders(String appName){
    // A cached array is returned even when it is empty, so configuration is consulted only on the
    // first call for each application name.
    AttributeLoader[] loaders = loadersMap.get(appName);
    if(loaders != null) {
      return loaders;
    }

    List<AttributeLoader> l = new ArrayList<AttributeLoader>();

    //use the mbean to get the loader information
    AttributeLoaderBean bean = P13nConfigHelper.getAttributeLoader();
    if(bean != null) {
      String[] loaderNames = bean.getRequestLoaders();

      // Loader classes are resolved through the application's class loader so classes packaged
      // with the application can be found.
      ClassLoader clLoader = ApplicationHelper.getApplicationClassLoader();

      // A null class loader or null name list leaves the list empty; that empty result is still
      // cached below.
      for(int i = 0; clLoader != null && loaderNames != null && i < loaderNames.length; i++) {
        try {
          if(debug.ON) {
            debug.out("adding loader class: " + loaderNames[i]);
            debug.out("using classloader: " + clLoader);
          }
          // Each class needs a public no-argument constructor. A class that is missing, of the
          // wrong type, or fails to construct is logged and skipped, and the remaining names are
          // still tried.
          l.add((AttributeLoader)clLoader.loadClass(loaderNames[i]).newInstance());
        } catch (ClassNotFoundException ex) {
          UtilitiesLogger.requestLoaderClassNotFound(loaderNames[i]);
        } catch (ClassCastException ex) {
          UtilitiesLogger.invalidRequestLoaderClass(loaderNames[i]);
        } catch (Throwable ex) {
          UtilitiesLogger.requestLoaderError(loaderNames[i]);
        }
      }
    } else {
      //there was no loader bean
      UtilitiesLogger.attributeLoaderMBeanNotFound();
    }
    loaders = l.toArray(new AttributeLoader[0]);
    loadersMap.put(appName, loaders);
    return loaders;
  }

  private void loadAttributes(HttpServletRequest request) {
    String name = null;
    Object val = null;

    Enumeration names = request.getAttributeNames();
    // A filter result of null means the attribute is not copied; otherwise the filtered value,
    // which may differ from the original, is stored.
    Filter filter = new DefaultRequestFilter();

    while (names.hasMoreElements())
    {
      try
      {
        // The name is kept outside the try so the debug message can report which attribute failed;
        // one bad attribute does not stop the loop.
        name = (String)names.nextElement();
        val = filter.filter(request.getAttribute(name));

        if (val != null)
          attributes.put(name, val);
      }
      catch (RuntimeException safety) {
        debug.out("Runtime error from loading attribute with name: " + name, safety);
      }
    }

    getAttributeLoaders();
    for(AttributeLoader loader : getAttributeLoaders()) {
      try {
        // Loaders receive this partially built request and the original, so they can call
        // setAttribute here. Any Throwable is logged and the next loader still runs.
        loader.loadAttributes(this, request);
      } catch (Throwable ignore) {
        debug.out("Error from " + loader.getClass().getName(), ignore);
      }
    }
  }

  private void loadHeaders(HttpServletRequest request) {
    Enumeration names = request.getHeaderNames();

    while (names.hasMoreElements())
    {
      String name = (String)names.nextElement();

      try {
        // getHeader yields only the first value, so repeated headers keep just their first
        // occurrence.
        headers.put(name, request.getHeader(name));
      }
      catch (RuntimeException safety) {
        debug.out("Runtime error from loading header with name: " + name, safety);
      }
    }
  }

  private void loadMethods(HttpServletRequest request) {
    Object ob = null;

    ob = request.getMethod();
    if(ob != null)
      methods.put(REQUEST_METHOD, ob);

    ob = request.getRequestURI();
    if(ob != null)
      methods.put(REQUEST_URI, ob);

    ob = request.getProtocol();
    if(ob != null)
      methods.put(REQUEST_PROTOCOL, ob);

    ob = request.getServletPath();
    if(ob != null)
      methods.put(SERVLET_PATH, ob);

    ob = request.getPathInfo();
    if(ob != null)
      methods.put(PATH_INFO, ob);

    ob = request.getPathTranslated();
    if(ob != null)
      methods.put(PATH_TRANSLATED, ob);

    ob = request.getQueryString();
    if(ob != null)
      methods.put(QUERY_STRING, ob);

    // Stored even when the container reports -1 for an unknown length, so getContentLength then
    // returns -1 rather than 0.
    methods.put(CONTENT_LENGTH, request.getContentLength());

    ob = request.getContentType();
    if(ob != null)
      methods.put(CONTENT_TYPE, ob);

    ob = request.getServerName();
    if(ob != null)
      methods.put(SERVER_NAME, ob);

    // Autoboxed to Integer; the int getters read it back through Number.
    methods.put(SERVER_PORT, request.getServerPort());

    ob = request.getRemoteUser();
    if(ob != null)
      methods.put(REMOTE_USER, ob);

    debug.out("DISABLE_GET_REMOTE_ADDR", DISABLE_GET_REMOTE_ADDR);
    // Skipped while the flag is true, so getRemoteAddr then returns null and getProperty finds no
    // REMOTE_ADDRESS value.
    if (!DISABLE_GET_REMOTE_ADDR) {
      ob = request.getRemoteAddr();
      if(ob != null)
        methods.put(REMOTE_ADDRESS, ob);
    }

    debug.out("DISABLE_GET_REMOTE_HOST", DISABLE_GET_REMOTE_HOST);
    if (!DISABLE_GET_REMOTE_HOST) {
      ob = request.getRemoteHost();
      if(ob != null)
        methods.put(REMOTE_HOST, ob);
    }

    debug.out("DISABLE_GET_REMOTE_PORT", DISABLE_GET_REMOTE_PORT);
    if (!DISABLE_GET_REMOTE_PORT) {
      methods.put(REMOTE_PORT, request.getRemotePort());
    }

    debug.out("DISABLE_GET_LOCAL_NAME", DISABLE_GET_LOCAL_NAME);
    if (!DISABLE_GET_LOCAL_NAME) {
      ob = request.getLocalName();
      if(ob != null)
        methods.put(LOCAL_NAME, ob);
    }

    debug.out("DISABLE_GET_LOCAL_ADDR", DISABLE_GET_LOCAL_ADDR);
    if (!DISABLE_GET_LOCAL_ADDR) {
      ob = request.getLocalAddr();
      if(ob != null)
        methods.put(LOCAL_ADDR, ob);
    }

    debug.out("DISABLE_GET_LOCAL_PORT", DISABLE_GET_LOCAL_PORT);
    if (!DISABLE_GET_LOCAL_PORT) {
      methods.put(LOCAL_PORT, request.getLocalPort());
    }

    ob = request.getAuthType();
    if(ob != null)
      methods.put(AUTHORIZATION_SCHEME, ob);

    ob = request.getScheme();
    if(ob != null)
      methods.put(SCHEME, ob);

    // getLocales returns an Enumeration, which the cast below relies on.
    ob = request.getLocales();

    ArrayList<Locale> locales = new ArrayList<Locale>();

    // only the preferred locale is kept
    if(((Enumeration)ob).hasMoreElements())
      locales.add((Locale) ((Enumeration)ob).nextElement());

    // An empty list is still stored, so getLocale falls back to Locale.getDefault() when the
    // client sent no locale.
    methods.put(LOCALE, locales);

    ob = request.getContextPath();
    if(ob != null)
      methods.put(CONTEXT_PATH, ob);

    ob = request.getCharacterEncoding();
    if(ob != null)
      methods.put(CHAR_ENCODING, ob);

    // Runs last, so the principal is captured only when every earlier method step succeeded.
    setPrincipal(request);
  }

  /**
   * This will set and add a principal to the request.
   * @param request  http request
   */
  public void setPrincipal(HttpServletRequest request) {
    // Only the first call with a named principal takes effect; later calls leave the stored
    // principal and USER_PRINCIPAL entry unchanged.
    if(principal == null) {
      Principal p = request.getUserPrincipal();
      if(p != null && p.getName() != null) {
        // Only the name is copied into a serializable DefaultPrincipal, so the container's
        // principal object is not kept.
        principal = new DefaultPrincipal(p.getName());
        methods.put(USER_PRINCIPAL, p.getName());
      }
    }
  }

  /**
   * Minimal serializable Principal that carries only a name.
   */
  private static class DefaultPrincipal implements Principal, Serializable {
    private String name;

    DefaultPrincipal(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
    
    public boolean equals(Object o) {
      //	checks for a nullValue
      if (o == null || !(o instanceof Principal)) {
        return false;
      }
      String name = ((Principal)o).getName();
      // Equality compares names with any Principal implementation, and two null names count as
      // equal.
      return (this.name == null && name == null) || 
             (this.name != null && this.name.equals(name));
    }
    
    public String toString() {
      return name;
    }
    
    public int hashCode() {
      // Uses the constant 17 for a null name so that it agrees with equals, under which two
      // null-named principals are equal.
      return name != null ? name.hashCode() : 17;
    }
  }

  /**
   * Retrieves the property from the request attributes, parameters, headers or methods.
   @param propertySet The specified Property Set
   @param propertyName The specified Property
   @return Property value
   */
  public Object getPropertyNoDefault(String propertySet, String propertyName) {

		Object ob = null;

    // handle the case where the property name is null or empty
    if ((propertyName == null) || (propertyName.length() == 0)) {
      // Returning null here lets getProperty go on to the successor and default lookups.
      return ob; // ob == null and cannot get it.
    }

		// If we are doing attribute checking first.  Do attribute then parameter
		// then header then bean props.
		if (ATTRIBUTE_OVERRIDE) {
			ob = attributes.get(propertyName);
			if (ob == null) {
				ob = parameters.get(propertyName);
				if (ob == null) {
					ob = headers.get(propertyName);
					if (ob == null) {
						ob = methods.get(propertyName);
					}
				}
			}
			// If we are doing headers checking first. Do header next then
			// parameters
			// then attributes then bean props
		} else {
			ob = headers.get(propertyName);
			if (ob == null) {
				ob = parameters.get(propertyName);
				if (ob == null) {
					ob = attributes.get(propertyName);
					if (ob == null) {
						ob = methods.get(propertyName);
					}
				}
			}
		}
    // The methods map stores a List, not a Locale, so this branch normally returns
    // getLocale().toString(). For example, a stored [en_US] gives "en_US", and an empty list gives
    // the JVM default. A String value found under "Locale" in any map is also replaced this way.
    if (propertyName.equals(LOCALE)) {
      if (ob instanceof Locale)
        return ob.toString();
      else
        return this.getLocale().toString();
    }

    return ob;
  }

  /**
   * Retrieves a property as an object going through a
   * failover scheme of successors
   *
   @param propertySet String identifying the property set
   @param propertyName String identifying the property
   @return value of property
   */
  public Object getProperty(String propertySet, String propertyName) {
    Object val = null;
    RequestSuccessor successor;

    // First match wins: the snapshot maps, then the successor for this property set, then the
    // inherited default.
    if ((val = getPropertyNoDefault(propertySet, propertyName)) != null)
      return(val);

    // Successors are keyed by property set, so each set can have its own fallback.
    if ((successor = successors.get(propertySet)) != null) {
      if ((val = successor.getProperty(propertySet, propertyName)) != null)
        return(val);
    }

    return(getPropertyDefault(REQUEST_PROPERTY_SET_TYPE, propertySet, propertyName));
  }

 /**
   * Retrieves a request object that doesn't appear
   * in the getProperty path.  This method enables non-URL request
   * access.  For example to retrieve, "Request Method", "Remote User", etc.
   *
   @param name   Name of the method
   @return the value of the method as a string
   */
  public String getMethod(String name) {
    Object o = null;

    o = methods.get(name);

    // Converts with toString, so a stored port 8080 comes back as "8080" and a locale list as
    // "[en_US]".
    return(o != null ? o.toString() : null);
  }

  /*************************************************************************
   * START - Methods for implementing the HTTPServletRequest interface
   *************************************************************************
   */

  public Object getAttribute(String name) {
    return(attributes.get(name));
  }

  public Enumeration getAttributeNames() {
    // The enumeration is backed by the live key set, so changing attributes while iterating may
    // fail.
    return(Collections.enumeration(attributes.keySet()));
  }

  public String getCharacterEncoding() {
    return((String)methods.get(CHAR_ENCODING));
  }

  public int getContentLength() {
    Number n = (Number)methods.get(CONTENT_LENGTH);

    // Missing value yields 0.
    return((n != null) ? n.intValue() : 0);
  }

  public String getContentType() {
    return((String)methods.get(CONTENT_TYPE));
  }

  public ServletInputStream getInputStream() {
    // An empty body: the first read() reports end of stream.
    return(new ServletInputStream() {
                 public int read() { return(-1); }
               });
  }

  public String getParameter(String name) {
    return parameters.get(name);
  }

  public Enumeration getParameterNames() {
    return(Collections.enumeration(parameters.keySet()));
  }

  public String[] getParameterValues(String name) {
    String s = this.getParameter(name);

    // At most one value, because only the first was copied.
    return((s != null) ? new String[]{ s } : null);
  }

  public String getProtocol() {
    return((String)methods.get(REQUEST_PROTOCOL));
  }

  public String getScheme() {
    return((String)methods.get(SCHEME));
  }

  public String getServerName() {
    return((String)methods.get(SERVER_NAME));
  }

  public int getServerPort() {
    Number n = (Number)methods.get(SERVER_PORT);

    return((n != null) ? n.intValue() : 0);
  }

  public BufferedReader getReader() {
    // An empty body: the reader reaches end of input at once.
    return(new BufferedReader(new StringReader("")));
  }

  public String getRemoteAddr() {
    return((String)methods.get(REMOTE_ADDRESS));
  }

  public String getRemoteHost() {
    return((String)methods.get(REMOTE_HOST));
  }

  public int getRemotePort() {
    Number n = (Number)methods.get(REMOTE_PORT);

    return((n != null) ? n.intValue() : 0);
  }

  public String getLocalName() {
    return((String)methods.get(LOCAL_NAME));
  }

  public String getLocalAddr() {
    // will return server's address
    return((String)methods.get(LOCAL_ADDR));
  }

  public int getLocalPort() {
    Number n = (Number)methods.get(LOCAL_PORT);

    return((n != null) ? n.intValue() : 0);
  }

  public void setAttribute(String name, Object o) {
    Object oldValue = this.attributes.put(name, o);

    // Marks a change only when the value really differs. Setting "x" to an equal String twice
    // flags once, and setting an absent name to null flags nothing.
    if ( (o == null && oldValue != null) || (o != null && !o.equals(oldValue)) )
      setAttributeChanged();
  }

  public void removeAttribute(String name) {
    Object o = this.attributes.remove(name);

    // Removing an absent or null-valued name does not count as a change.
    if (o != null)
      setAttributeChanged();
  }

  public Locale getLocale() {
    List l = (List)methods.get(LOCALE);
    return((l == null || l.isEmpty()) ? Locale.getDefault() : (Locale)l.get(0));
  }

  public Enumeration getLocales() {
    // Relies on loadMethods having stored an ArrayList under LOCALE.
    List<Locale> locales = (ArrayList)methods.get(LOCALE);
    if (locales == null) {
      locales = Collections.emptyList();
    }
    return Collections.enumeration(locales);
  }

  public boolean isSecure() {
    // Decided only from the stored scheme, so a request copied without a scheme reports false.
    return "https".equals(getScheme());
  }

  public RequestDispatcher getRequestDispatcher(String uri) {
    return(null);
  }

  public String getRealPath(String path) {
    return(null);
  }

  public String getAuthType() {
    return((String)methods.get(AUTHORIZATION_SCHEME));
  }

  public Cookie[] getCookies() {
    return(null);
  }

  public long getDateHeader(String name) {
    String hdr = this.getHeader(name);

    // No header yields -1.
    if (hdr == null)
      return(-1L);

    // Need to parse here
    return(-1L);
  }

  public String getHeader(String name) {
    return headers.get(name);
  }

  public Enumeration getHeaders(String name) {
    LinkedList l;

    l = new LinkedList();

    String hdr = this.getHeader(name);

    if (hdr != null)
      l.add(hdr);

    // Yields at most one value, since only the first header value was copied.
    return(Collections.enumeration(l));
  }

  public Enumeration getHeaderNames() {
    return(Collections.enumeration(headers.keySet()));
  }

  public int getIntHeader(String name) {
    String hdr = this.getHeader(name);

    if (hdr == null)
      return(-1);

    // Surrounding whitespace is trimmed; a non-numeric value throws NumberFormatException to the
    // caller.
    return(Integer.parseInt(hdr.trim()));
  }

  public String getMethod() {
    return((String)this.methods.get(REQUEST_METHOD));
  }

  public String getPathInfo() {
    return((String)this.methods.get(PATH_INFO));
  }

  public String getPathTranslated() {
    return((String)this.methods.get(PATH_TRANSLATED));
  }

  public String getContextPath() {
    return((String)this.methods.get(CONTEXT_PATH));
  }

  public String getQueryString() {
    return((String)this.methods.get(QUERY_STRING));
  }

  public String getRemoteUser() {
    return((String)this.methods.get(REMOTE_USER));
  }

  public boolean isUserInRole(String role) {
    return(false);
  }

  public Principal getUserPrincipal() {
    return this.principal;
  }

  public String getRequestedSessionId() {
    return(null);
  }

  public String getRequestURI() {
    return((String)this.methods.get(REQUEST_URI));
  }

  public String getServletPath() {
    return((String)this.methods.get(SERVLET_PATH));
  }

  public HttpSession getSession(boolean create) {
    // The create flag is ignored; the result is whatever setP13NSession stored, which may be null.
    return(this.session);
  }

  public HttpSession getSession() {
    return(this.session);
  }

  public boolean isRequestedSessionIdValid() {
    return(false);
  }

  public boolean isRequestedSessionIdFromCookie() {
    return(false);
  }

  public boolean isRequestedSessionIdFromURL() {
    return(false);
  }

  public boolean isRequestedSessionIdFromUrl() {
    return(false);
  }

  /*************************************************************************
   * END - Methods for implementing the HTTPServletRequest interface
   *************************************************************************
   */


  /************************************************************************
   * Start - Successor Methods
   ************************************************************************
   */


  /**
   * Interface for user code to create successors on the request entity.
   */
  public interface  RequestSuccessor {
    Object getProperty(String propertySet, String propertyName);
  }

  /**
   * Set the successor for a propertySet
   */
  public void setSuccessor(String propertySet, RequestSuccessor successor)
  {
    // Replaces any earlier successor for the same property set.
    successors.put(propertySet, successor);
  }

  /**
   * Get the successor for a propertySet
   */
  public RequestSuccessor getSuccessor(String propertySet)
  {
    return successors.get(propertySet);
  }


  /*************************************************************************
   * END - Successor Methods
   **************************************************************************
   */

  public Map getParameterMap() {
    // A new map is built on each call, so changing it does not alter this request's parameters.
    Map<String,String[]> map = new HashMap<String,String[]>();
    for (Map.Entry<String,String> e : this.parameters.entrySet())
      map.put(e.getKey(), new String[]{ e.getValue() });
    return(map);
  }

  public void setCharacterEncoding(String anEncoding)
  {
    // Always throws, since the encoding is fixed in the snapshot.
    throw new UnsupportedOperationException("Request.setCharacterEncoding() - not yet implemented");
  }

  public StringBuffer getRequestURL() {
	  StringBuffer buf = new StringBuffer();
	  String scheme = getScheme();
	  String serverName = getServerName();
	  // Both scheme and server name are needed; without either the buffer is returned empty.
	  if ((scheme == null) || (serverName == null)) {
		  return buf;
	  }
	  String uri = getRequestURI();
	  //If the server port or URI is missing, that portion will be omitted from the buffer
	  buf.append(scheme).append("://");
	  buf.append(serverName).append(':');
	  if (getServerPort() > 0)
		  buf.append(getServerPort());
	  if (uri != null && uri.length()>0) {
		  // A URI without a leading slash gets one, so "a" becomes "/a".
		  if (! uri.startsWith("/"))
			  buf.append('/');
		  buf.append(uri);
	  }
	  return buf;
  }
}
