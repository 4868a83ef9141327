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
 *
 *  <code>Session</code> is an implementation of <code>javax.servlet.http.HttpSession</code>.
 *	Session attributes for all the session attributes that are added
 *	are cached in a <code>Hashmap</code>. Some methods of the <code>HttpSession</code>
 *	interface are not applicable; they return <code>null</code> or are no-ops.
 *  User-defined session attribute loaders from the attribute loader configuration
 *  will be invoked from within the constructor.
 *
 */
public class Session extends HttpConfigurableEntity implements Serializable, HttpSession {

	public static final String SESSION_PROPERTY_SET_TYPE = "SESSION";
	private static final Debug debug = Debug.getInstance(Session.class);

	/** interface to be implemented by user-defined session loaders **/
	public interface AttributeLoader {
		/**
		 * @param session - the Session object
		 * @param httpSession - the servlet HttpSession object
		 */
		public void loadAttributes(Session session, HttpSession httpSession);
	}

	/**
	 * Cached loader arrays keyed by versioned application name. Only the synchronized static
	 * getAttributeLoaders reads or writes this map, so each application builds its loaders once
	 * and then shares them across all sessions.
	 */
	private static Map loadersMap = new HashMap();

	private Map values = new HashMap();

	/**
	 * These defaults remain when no HttpSession was loaded: no id, times of -1, and isNew true.
	 */
	private String id = null;
	private long createTime = -1;
	private long lastAccessTime = -1;
	private int maxInactiveInterval = -1;
	private boolean isNew = true;

	/** Constructs a new <code>Session</code> object with no values **/
	public Session() {
		load((HttpSession) null);
	}

	/** Constructs a new <code>Session</code> object with values copied
	 * from the HttpSession within the HttpServletRequest
	 */
	public Session(HttpServletRequest request) {
		load(request);
	}

	/** Constructs a new <code>Session</code> object with values
	 * copied from the <code>HttpSession</code> object.
	 */
	public Session(HttpSession session) {
		load(session);
	}

	/** Creates a Session from the request, throwing IllegalArgumentException
	 *  if the HttpServletRequest is missing.
	 */
	public static Session createP13NSession(HttpServletRequest request)
			throws IllegalArgumentException {

		Session session = null;

		// The constructors accept null and produce an empty session. Only this factory rejects a
		// missing request.
		if (request != null) {
			session = new Session(request);
			return session;
		} else {
			throw new IllegalArgumentException("Null request parameter");
		}
	}

	/** Retrieve the session loaders for the current application,
	 * or null if there is no application context
	 */
	private AttributeLoader[] getAttributeLoaders() {
		try {
			return getAttributeLoaders(ApplicationHelper.getVersionedAppName());
		} catch (IllegalStateException x) {
			// With no application context there are no loaders to run. A null return makes load
			// skip the loader step.
			return null;
		}
	}

	/** Retrieve the session loaders, cached per application
	 *
	 */
	private static synchronized AttributeLoader[] getAttributeLoaders(String appName) {
		AttributeLoader[] loaders = (AttributeLoader[]) loadersMap.get(appName);
		if (loaders != null) {
			return loaders;
		}

		List l = new ArrayList();
		AttributeLoaderBean bean = P13nConfigHelper.getAttributeLoader();
		if (bean != null) {
			String[] loaderNames = bean.getSessionLoaders();
			ClassLoader clLoader = ApplicationHelper.getApplicationClassLoader();

			// A null class loader or a null name list ends the loop at once. The resulting empty
			// array is still cached below.
			for (int i = 0; clLoader != null && loaderNames != null && i < loaderNames.length; i++) {
				try {
					if (debug.ON) {
						debug.out("adding loader class: " + loaderNames[i]);
					}
					if (debug.ON) {
						debug.out("using classloader: " + clLoader);
					}
					// Each loader needs a public no-arg constructor. A name that fails to load,
					// cast or construct is logged and skipped, and the remaining names are still
					// tried.
					l.add((AttributeLoader) clLoader.loadClass(loaderNames[i]).newInstance());
				} catch (ClassNotFoundException ex) {
					UtilitiesLogger.sessionLoaderClassNotFound(loaderNames[i]);
				} catch (ClassCastException ex) {
					UtilitiesLogger.invalidSessionLoaderClass(loaderNames[i]);
				} catch (Throwable ex) {
					UtilitiesLogger.sessionLoaderError(loaderNames[i]);
				}
			}
		} else {
			UtilitiesLogger.attributeLoaderMBeanNotFound();
		}
		loaders = (AttributeLoader[]) l.toArray(new AttributeLoader[0]);
		// Even an empty or partial result is cached, so names that failed are not retried for this
		// application.
		loadersMap.put(appName, loaders);
		return loaders;
	}

	/** initialize this session from an HttpServletRequest */
	private void load(HttpServletRequest request) {
		if (request != null) {
			// getSession(false) never creates a session. If none exists, load receives null and
			// the defaults stay.
			load(request.getSession(false));
		}
	}

	/** initialize this <code>Session</code> with the attributes copied
	 * from the <code>HttpSession</code> object.
	 */
	private void load(HttpSession session) {
		// Session attributes that are added will be cached in a Hashmap
		if (values == null) {
			values = new HashMap();
		} else {
			// Clearing means a reload starts from an empty map instead of merging with older
			// values.
			values.clear();
		}

		if (session != null) {
			try {
				id = session.getId();
				createTime = session.getCreationTime();
				lastAccessTime = session.getLastAccessedTime();
				maxInactiveInterval = session.getMaxInactiveInterval();
				isNew = session.isNew();

				Enumeration names = session.getAttributeNames();
				String name = null;
				Object val = null;
				Filter filter = new DefaultSessionFilter();

				// A RuntimeException from one attribute drops only that attribute. A filter result
				// of null also leaves the attribute out.
				while (names.hasMoreElements()) {
					try {
						name = (String) names.nextElement();
						val = filter.filter(session.getAttribute(name));
						if (val != null) {
							values.put(name, val);
						}
					} // catch errors for individual attributes
					catch (RuntimeException safety) {}
				}
			} // catch errors for entire session load()
			catch (RuntimeException e) {}

			// Loaders run after the copy, even if the copy loop failed part way. They can read or
			// overwrite copied values through this Session. A Throwable from one loader is
			// swallowed so the later loaders still run.
			AttributeLoader[] attributeLoaders = getAttributeLoaders();
			for (int i = 0; attributeLoaders != null && i < attributeLoaders.length; i++) {
				try {
					attributeLoaders[i].loadAttributes(this, session);
				} catch (Throwable ignore) {
					debug.out(ignore.getMessage());
				}
			}
		}
		// no attributes have changed since they were just loaded
		resetAttributeChangeState();
	}

	public Object getPropertyNoDefault(String propertySet, String propertyName) {

		Object ob = null;

		// A null or empty name returns null without a lookup. propertySet is not used for stored
		// values.
		if (propertyName != null && propertyName.length() != 0) {
			ob = values.get(propertyName);
			return ob;
		}
		return ob;
	}

	public Object getProperty(
			String propertySet,
			String propertyName
			) {

		Object val = getPropertyNoDefault(propertySet, propertyName);
		if (val != null) {
			return val;
		} else {
			// A stored null is treated the same as a missing value and falls back to the default
			// for the SESSION property set type.
			return getPropertyDefault(SESSION_PROPERTY_SET_TYPE, propertySet, propertyName);
		}
	}

	/** return the time this session was created **/
	public long getCreationTime() {
		return createTime;
	}

	/** return the id for this session if it was loaded from the API **/
	public String getId() {
		return id;
	}

	/** return the time this session was last accessed **/
	public long getLastAccessedTime() {
		return lastAccessTime;
	}

	/** no-op **/
	public void setMaxInactiveInterval(int i) {}

	/** return the servlet's max inactive interval **/
	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	/** returns null **/
	public HttpSessionContext getSessionContext() {
		return null;
	}

	/** returns null **/
	public ServletContext getServletContext() {
		return null;
	}

	/** return the named attribute's value **/
	public Object getAttribute(String name) {
		return values.get(name);
	}

	/** return the named attribute's value **/
	public Object getValue(String name) {
		return getAttribute(name);
	}

	/** return the set of attribute names **/
	public Enumeration getAttributeNames() {
		// This enumeration reads the live key set. Changing attributes while enumerating makes the
		// HashMap iterator fail.
		return Collections.enumeration(values.keySet());
	}

	/** return the set of attribute names **/
	public String[] getValueNames() {
		return (String[]) values.keySet().toArray(new String[0]);
	}

	/** store the given value **/
	public void setAttribute(String name, Object val) {
		Object oldValue = values.put(name, val);

		// A change is flagged only when the value differs by equals. Setting "a" to "x" twice
		// flags only the first call. Storing null keeps the key with a null value.
		if (((val == null) && (oldValue != null)) ||
				((val != null) && !val.equals(oldValue))) {
			setAttributeChanged();
		}
	}

	/** store the given value **/
	public void putValue(String name, Object val) {
		setAttribute(name, val);
	}

	/** remove the named value **/
	public void removeAttribute(String name) {
		Object o = values.remove(name);
		// Removing an absent key, or a key mapped to null, flags no change.
		if (o != null) {
			setAttributeChanged();
		}
	}

	/** remove the named value **/
	public void removeValue(String name) {
		removeAttribute(name);
	}

	/** no-op **/
	public void invalidate() {}

	/** return if session is new **/
	public boolean isNew() {
		return isNew;
	}

} /* end class Session */
