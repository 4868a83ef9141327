package com.bea.netuix.servlets.controls.portlet;

import com.bea.netuix.servlets.manager.AppContext;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.prefs.PortletCloneNotSupportedException;
import com.bea.portlet.prefs.PortletPreferences;
import com.bea.portlet.prefs.spi.AbstractPortletPreferences;
import com.bea.portlet.prefs.spi.IdChangeListener;
import com.bea.portlet.prefs.spi.PortletPreferencesId;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * PortletPreferencesImpl defines APIs to read and update portlet preferences. Portlet
 * developer can retrieve portlet preferences using a PortletPresentationContext
 * <p>
 * PortletPreferences pref = pContext.getPortletPreferences(request);
 * <p>
 * After preferences are retrieved, developer can use <code>getMap</code>
 * or <code>getValue</code> to obtain preference value. Example:
 * <p>
 * Map map = pref.getMap();
 * Set keys = map.keySet();
 *	java.util.Iterator iter = keys.iterator();
 *	while(iter.hasNext()) {
 *		String next = iter.next();
 * 		String strNext = (String) map.get(next);
 *  }
 * <p>
 * To update preference attributes, use either <code>setValue()</code> or
 * <code>setValues()</code> as following:
 * <p>
 *
 * Set a single value for one or more preferences:
 * <pre>
 *		 pref.setValue("key1", "value1");
 *		 pref.setValue("key2", "value2");
 *		 pref.setValue("key2", "value3"); //overwrites previously set value
 * </pre>
 * Set multiple values:
 * <pre>
 *	     String[] cities = {"bangalone", "bedord", "boston", "manchester"};
 *		 pref.setValues("cities", cities);
 * </pre>
 * Once preference values are set, call <code>store()</code> to save the modified
 * preferences in the persistent store:
 * <pre>
 *	   	 pref.store();
 * </pre>
 * <dl>
 *	   <dt><b>Note:</b><dd>It is important to remember that
 *		 <code>store()</code> cannot be called on preferences loaded in
 *		 read-only mode.
 * </dl>
 */
public class PortletPreferencesImpl
	extends AbstractPortletPreferences
	implements PortletPreferences {
	
	/**
	 * No IdChangeListener is set here, so a change of preferences id never updates a portlet's
	 * instance id through this object. The presentation context uses this constructor for its
	 * read-only preferences.
	 */
	public PortletPreferencesImpl(
		PortletPreferencesId uniqueId,
		Map defaultPreferences,
		Map entityPreferences,
		boolean isPreferencesReadOnly,
		HttpServletRequest httpRequest) {
		super(uniqueId, defaultPreferences, entityPreferences, httpRequest);
		_isPreferencesReadOnly = isPreferencesReadOnly;
	}
	
	public PortletPreferencesImpl(
		PortletPreferencesId uniqueId,
		Map defaultPreferences,
		Map entityPreferences,
		Portlet portlet,
		boolean isPreferencesReadOnly,
		HttpServletRequest httpRequest) {
		super(uniqueId, defaultPreferences, entityPreferences, httpRequest);
		_isPreferencesReadOnly = isPreferencesReadOnly;

		// The listener keeps the portlet and the request so that, when the preferences id changes,
		// the portlet, the request's AppContext and uniqueId all move to the new instance id.
		setListener(new IdChangeListenerImpl(portlet, httpRequest));
	}
	
	/**
	 * Stores preference values to the persistence layer.
	 * @throws PortletCloneNotSupportedException Thrown if the preferences are loaded in
	 * <b>read-only</b> mode and update preferences request is issued during
	 * this mode.
	 * @throws IOException may be thrown by implementing class.
	 */
	/* %BEGIN-DOC-IGNORE% */
	@Override
	public void store() throws IOException {
		// Debug output only. It prints -1 because an instance id of -1 means "no instance".
		if (s_debug.ON) {
			s_debug.out("Customization: "
				+ (AppDescriptor.getInstance().isCustomizationEnabled()));
			s_debug.out("InstanceId: " + uniqueId.getInstanceId());
			s_debug.out("NO_INSTANCE: -1");
		}
		// The read-only check runs before internalStore, so nothing is written. Preferences from
		// PortletPresentationContext are always created read-only, so store() on them always
		// throws.
		if (_isPreferencesReadOnly) {
			/*
			 * business rule does not allow to clone/store portlet preferences
			 * when the portlet instance is in read-only mode.
			 */
			throw new PortletCloneNotSupportedException(formatter
				.canNotStorePreferencesDuringRender());
		} else {
			super.internalStore();
		}
	}
	/* %END-DOC-IGNORE% */
	
	class IdChangeListenerImpl
		implements IdChangeListener, Serializable {
		
		IdChangeListenerImpl(Portlet portlet, HttpServletRequest request) {
			_portlet = portlet;
			_request = request;
		}
		
		public void idChanged(PortletPreferencesId oldId, PortletPreferencesId newId) {
			AppContext appContext = AppContext.getAppContext(_request);
			// Only replace the request's current instance id when it still holds the old one, so
			// that an id set for a different instance stays in place.
			if (appContext.getPortletInstanceId() == oldId.getInstanceId()) {
				appContext.setPortletInstanceId(newId.getInstanceId());
			}
			_portlet.setInstanceId(Integer.toString(newId.getInstanceId()));
			// This assigns the enclosing object's uniqueId, so later operations on these
			// preferences use the new id.
			uniqueId = newId;
		}
		
		Portlet _portlet;
		HttpServletRequest _request;
	}

	private boolean _isPreferencesReadOnly = false;

	private static final Debug s_debug
		= Debug.getInstance(PortletPreferencesImpl.class);
}
