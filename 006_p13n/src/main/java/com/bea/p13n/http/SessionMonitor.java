package com.bea.p13n.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.rmi.Remote;
import java.util.Enumeration;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

import weblogic.logging.NonCatalogLogger;

/**
 * Reports information about the size and attributes of individual <code>HttpSessions</code>.
 * This is an <code>HttpSessionAttributeListener</code> which logs how the state of an <code>HttpSession</code>
 * changes over time at the INFO level. To use this, configure this class as an
 * <code>HttpSessionAttributeListener</code> in your application's <code>web.xml</code> file.
 *
 * When a session attribute is added, removed, or replaced, this class logs the following information about
 * the session:
 * <br><br>
 * <ul>
 *   <li>The name and mutator method of the attribute.
 *   <li>The name of the caller.
 *   <li>The flat size of the attribute.
 *   <li>The size of all session attributes in the aggregate.
 * </ul>
 * <br><br>
 * Note that in order to compute the flat sizes of the session attributes, the session attributes must be
 * serializable and this class must be able to access the complete object graphs for the attributes.
 * If this is not the case, this listener generates a <code>NonSerializable</code> message for
 * the exceptional attributes. Also, note that the message does not include the session id.
 * <br><br>
 * <emph>If the session attributes don't change (e.g. ensure that mutable attributes are not changed by
 * their holders), consider using the AttributeInfoOnly or TotalSessionSizeOnly to cut down on the verbosity
 * of this listener.</emph>
 * <br><br>
 * Note that this listener could generate a tremendous amount of information,
 * depending on how your application manages its session state.
 */
public class SessionMonitor implements HttpSessionAttributeListener {

	/**
	 * Instances are fixed constants compared by identity, as in the REMOVED check.
	 */
	private static final class Action {
		static final Action ADDED = new Action("Added");
		static final Action REMOVED = new Action("Removed");
		static final Action REPLACED = new Action("Replaced");

		// ==================================================

		private final String name;

		// ==================================================

		private Action(String name) {
			this.name = name;
		}

		// ==================================================

		public String toString() {
			return name;
		}
	}

	// ==================================================

	private static final NonCatalogLogger logger = new NonCatalogLogger(SessionMonitor.class.getName());
	/**
	 * One buffer per listener is reused for every size measurement. getSize locks it so concurrent
	 * session events do not mix their bytes.
	 */
	private final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	private final boolean reportAttributeInfo;
	private final boolean reportTotalSessionSize;

	// ==================================================

	public SessionMonitor() {
		this(true, true);
	}

	// now the descendants...

	private SessionMonitor(boolean reportAttributeInfo, boolean reportTotalSessionSize) {
		this.reportAttributeInfo = reportAttributeInfo;
		this.reportTotalSessionSize = reportTotalSessionSize;
	}

	// ==================================================
	// subclasses to configure reporting levels
	// ==================================================

	/**
	 * Configures the <code>SessionMonitor</code> to report individual attribute details only.
	 */
	public static class AttributeInfoOnly extends SessionMonitor {
		public AttributeInfoOnly() {
			super(true, false);
		}
	}

	/**
	 * Configures the <code>SessionMonitor</code> to report the total session size only.
	 */
	public static class TotalSessionSizeOnly extends SessionMonitor {
		public TotalSessionSizeOnly() {
			super(false, true);
		}
	}

	// ==================================================
	// handle servlet events
	// ==================================================

	public void attributeAdded(HttpSessionBindingEvent bindingEvent) {
		logAttributeInfo(bindingEvent, Action.ADDED);
		logTotalSessionSize(bindingEvent);
	}

	public void attributeRemoved(HttpSessionBindingEvent bindingEvent) {
		logAttributeInfo(bindingEvent, Action.REMOVED);
		logTotalSessionSize(bindingEvent);
	}

	public void attributeReplaced(HttpSessionBindingEvent bindingEvent) {
		logAttributeInfo(bindingEvent, Action.REPLACED);
		logTotalSessionSize(bindingEvent);
	}

	/**
	 * Log the detailed state of the the <code>HttpSession</code>s attribute that changed.
	 */
	private void logAttributeInfo(HttpSessionBindingEvent bindingEvent, Action action) {
		if (reportAttributeInfo) {
			// A removed attribute is already gone from the session, so only its name and caller
			// are logged.
			if (action == Action.REMOVED) {
				logger.info("Session Attribute " + bindingEvent.getName() + " " + action +
						" by " + getCaller());
			} else {
				Object theThing = bindingEvent.getSession().getAttribute(bindingEvent.getName());
				// EJBObject and EJBHome both extend Remote, so they match this branch. The EJB
				// branches below are reached only by local interfaces. None of these are
				// serialized for size.
				if (theThing instanceof Remote) {
					logger.info("Session Attribute " + bindingEvent.getName() + " (Remote), " + action + " by " +
							getCaller());
				} else if (theThing instanceof EJBObject || theThing instanceof EJBLocalObject) {
					logger.info("Session Attribute " + bindingEvent.getName() + " (EJB), " + action + " by " +
							getCaller());
				} else if (theThing instanceof EJBHome || theThing instanceof EJBLocalHome) {
					logger.info("Session Attribute " + bindingEvent.getName() + " (EJBHome), " + action + " by " +
							getCaller());
				} else {
					try {
						int size = getSize(theThing);
						logger.info("Session Attribute " + bindingEvent.getName() + ", Size " + size +
								", " + action + " by " + getCaller());
					}
					catch (IOException e) {
						// NotSerializableException is an IOException. It is raised when any object
						// in the attribute's graph is not serializable.
						logger.warning("NonSerializable Session Attribute " + bindingEvent.getName() + ", a " +
								theThing.getClass() + ", " + action + " by " + getCaller(), e);
					}
				}
			}
		}
	}

	/**
	 * Log the total state size of the <code>HttpSession</code>.
	 */
	private void logTotalSessionSize(HttpSessionBindingEvent bindingEvent) {
		if (reportTotalSessionSize) {
			logger.info("Total Session Size " + getSessionSize(bindingEvent));
		}
	}

	// ==================================================
	// utils
	// ==================================================

	private String getCaller() {
		String caller = "[unknown]";
		// Index 3 skips getCaller, the log method and the listener callback. Container frames (the
		// server's and Jetty's) are then skipped so the first application frame is reported. The
		// result is "[unknown]" if no such frame exists.
		StackTraceElement[] stack = new Throwable().getStackTrace();
		for (int i = 3; i < stack.length; i++) {
			if (!stack[i].getClassName().startsWith("weblogic.servlet.internal.")
					&& !stack[i].getClassName().startsWith("org.eclipse.jetty.")) {
				caller = stack[i].toString();
				break;
			}
		}
		return caller;
	}

	private int getSize(Object object) throws NotSerializableException, IOException {
		synchronized (byteStream) {
			byteStream.reset();
			// The ObjectOutputStream constructor writes a stream header. The second reset discards
			// it so only the object's bytes are counted. A fresh stream per call keeps
			// back-references from earlier objects out of the count.
			ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);

			byteStream.reset();
			objectStream.writeObject(object);
			objectStream.flush();
			// This is the serialized length in bytes. A null attribute counts as 1 byte.
			return byteStream.size();
		}
	}

	private int getSessionSize(HttpSessionBindingEvent bindingEvent) {
		// This is using each Attribute's serializable flat size.
		// The actual serialized HttpSession will be larger (but still in the same ballpark) and
		// will also depend on the serialization options of the servlet container.
		HttpSession session = bindingEvent.getSession();
		int size = 0;
		Enumeration names = session.getAttributeNames();
		while (names.hasMoreElements()) {
			try {
				// Each attribute is serialized on its own. An object shared by two attributes is
				// counted twice, and an unserializable attribute adds 0.
				size += getSize(session.getAttribute((String) names.nextElement()));
			}
			catch (IOException ignore) {
				// non-serializable attributes are not counted
			}
		}

		return size;
	}

}
