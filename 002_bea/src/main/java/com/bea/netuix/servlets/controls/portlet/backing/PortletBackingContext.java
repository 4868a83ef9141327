package com.bea.netuix.servlets.controls.portlet.backing;

import com.bea.netuix.events.internal.CustomEventImpl;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.LifecycleStage;
import com.bea.netuix.nf.LifecycleStageFilter;
import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.controls.page.PageBackingContext;
import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.portlet.PortletPreferencesImpl;
import com.bea.netuix.servlets.controls.window.backing.WindowBackingContext;
import com.bea.netuix.servlets.manager.AppContext;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.portlet.prefs.spi.PortletPreferencesId;
import com.bea.portlet.prefs.spi.PreferencePersistenceDelegate;
import com.bea.portlet.prefs.spi.PreferenceStoreException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletPreferences;
import javax.servlet.http.HttpServletRequest;

/**
 * Backing context for a portlet. Most methods return null, false or nothing when the control is
 * pruned.
 */
public class PortletBackingContext extends WindowBackingContext {
	protected PortletBackingContext() {}

	public PortletBackingContext(IPortlet portlet) {
		super(portlet);
	}

	// Override from superclass
	public String getLabel() {
		// The label is the instance label.
		return getInstanceLabel();
	}

	public String getInstanceLabel() {
		// This goes through IPortlet rather than Portlet, so it also works for a PrunedPortlet.
		return getIPortlet().getInstanceLabel();
	}

	public String getPortletUri() {
		// ensureControlNotPruned returns true for a pruned control, which short-circuits to null
		// here.
		if (ensureControlNotPruned(this.getControl())) {
			return null;
		}
		return getPortlet().getPortletUri();
	}

	public String getInstanceId() {
		return getIPortlet().getInstanceId();
	}

	/**
	 * Return the BackingContext stored in the request.
	 */
	public static PortletBackingContext getPortletBackingContext(HttpServletRequest request) {
		// The key is shared with window backing contexts, so a non-portlet context here causes a
		// ClassCastException.
		return (PortletBackingContext) BackingContext.getContextFromRequest(WindowBackingContext.CLASS_NAME, request);
	}

	protected String getContextKey() {
		return WindowBackingContext.CLASS_NAME;
	}

	// ################################ Preferences Related Changes START
	// ##################################

	/**
	 * This method can be used to retrieve portlet preferences. Unlike the
	 * presentation context, the returned preferences are not read-only and can
	 * be stored, unless the preference store failed to load them.
	 *
	 * <p>
	 * See <code>PortletPreferencesImpl</code> for preferences example.
	 *
	 * @return PortletPreferences object persisted for this portlet, or null if
	 *         the control is pruned.
	 */
	public PortletPreferences getPortletPreferences(HttpServletRequest request) {
		if (ensureControlNotPruned(this.getControl())) {
			return null;
		}
		return getPreferences(request);
	}

	/**
	 * Convenience method to retrieve PortletPreferences object.
	 **/
	/* %BEGIN-DOC-IGNORE% */
	public com.bea.portlet.prefs.PortletPreferences getPreferences(HttpServletRequest request) {
		if (ensureControlNotPruned(this.getControl())) {
			return null;
		}

		PortletPreferencesId prefId = getPortletPreferencesId(request);
		Map defaultPreferences = getPortlet().getDefaultPreferences();
		Map entityPreferences = null;
		// An instance id of -1 (no instance) turns customization off for this lookup.
		boolean customizationEnabled = AppDescriptor.getInstance().isCustomizationEnabled()
			&& prefId.getInstanceId() != -1;

		PreferencePersistenceDelegate delegate
				= PreferencePersistenceDelegate.Factory.getInstance(customizationEnabled);

		boolean readOnly = false;
		try {
			entityPreferences = delegate.getPreferences(prefId, request, defaultPreferences);
		} catch (PreferenceStoreException pse) {
			// A store failure leaves empty entity preferences, so only the defaults remain, and
			// the preferences are made read-only so the saved values cannot be overwritten.
			NetUIxLoggerFactory.getLogger().logTaskException("getPreferences", getClass().getName(), pse);
			entityPreferences = new HashMap(0);
			readOnly = true;
		}

		// Writable unless the store failed. Passing the portlet sets the listener that keeps
		// the portlet's instance id in step after an id change.
		return new PortletPreferencesImpl(prefId, defaultPreferences, entityPreferences, getPortlet(), readOnly, request);
	}

	private PortletPreferencesId getPortletPreferencesId(HttpServletRequest request) {
		// -1 means no instance
		int instanceID = -1;
		// A null or unparseable instance id keeps -1. The parse error is logged only when debug is
		// on.
		String instanceIdStr = getInstanceId();

		if (instanceIdStr != null) {
			try {
				instanceID = Integer.parseInt(instanceIdStr);
			} catch (NumberFormatException nfe) {
				if (debug.ON) {
					NetUIxLoggerFactory.getLogger().logTaskException("getPortletPreferencesId", getClass().getName(), nfe);
				}
			}
		}

		// The AppContext values are read from the outer request returned by the webapp services.
		request = ContainerServicesFactory.getContainerServices().getWebappServices().getOuterRequest(request);
		PortletPreferencesId id = new PortletPreferencesId(instanceID
				/* %BEGIN-DOC-IGNORE% */
				, AppContext.getAppContext(request).getWebAppName(),
				AppContext.getAppContext(request).getPortalPath(),
				AppContext.getAppContext(request).getDesktopPath()
				/* %END-DOC-IGNORE% */
				);
		id.setDefinitionLabel(getDefinitionLabel());
		id.setInstanceLabel(getInstanceLabel());

		return id;
	}
	/* %END-DOC-IGNORE% */
	// ################################# Preference Related Changes END
	// ###################################

	// ################################### Internal NetUIX code START
	// #####################################

	/**
	 * @return whether the portlet is minimized by default; false if the control
	 *         is pruned.
	 */
	public boolean isDefaultMinimized() {
		if (ensureControlNotPruned(this.getControl())) {
			return false;
		}
		return getPortlet().isDefaultMinimized();
	}

	public String getDisabledClassifications() {
		if (ensureControlNotPruned(this.getControl())) {
			return null;
		}
		return getPortlet().getDisabledClassifications();
	}

	public String getEnabledClassifications() {
		if (ensureControlNotPruned(this.getControl())) {
			return null;
		}
		return getPortlet().getEnabledClassifications();
	}

	public boolean isDeleted() {
		if (ensureControlNotPruned(this.getControl())) {
			return false;
		}
		return getPortlet().isDeleted();
	}
	// ################################# Internal NetUIX code END
	// ###########################################

	/**
	 * Method to fire a custom event. The event carries the passed-in name and
	 * payload, with sourcePortletDefinition and sourcePortletInstance set from
	 * this portlet, and is handed to the event manager.
	 *
	 * A custom event can only be fired before the PRE_RENDER lifecycle stage.
	 * A <code>null</code> event name is logged and the event is not fired.
	 *
	 * @param eventName
	 *            a String containing the name of the event being fired.
	 * @param payload
	 *            a <code>Serializable</code> containing any useful data to be
	 *            passed in the event.
	 */
	public void fireCustomEvent(String eventName, Serializable payload) {
		if (ensureControlNotPruned(this.getControl())) {
			return;
		}
		// The pruned check runs first, so a pruned control returns without any lifecycle check.
		// The string must match a key in legalLifecycleStageFilterByOperation exactly.
		ensureCurrentLifecycleStageLegalForOperation("fireCustomEvent(java.lang.String,java.io.Serializable)");

		String eventNameString = eventName;
		// A null name is logged and nothing is fired. A null payload is passed on unchecked.
		if (eventNameString == null) {
			NetUIxLoggerFactory.getLogger().nullCustomEventToPortletBacking();

			return;
		}

		CustomEventImpl customEvent = new CustomEventImpl();
		customEvent.setName(eventNameString);
		customEvent.setPayload(payload);
		// The source definition and instance come from this portlet; callers cannot set them.
		customEvent.setSourcePortletDefinition(getPortlet().getDefinitionLabel());
		customEvent.setSourcePortletInstance(getPortlet().getLabel());

		getPortlet().getContext().getEventManager().fireEvent(customEvent);
	}

	/**
	 * @return the BackingContext for this portlet's parent page, or null if
	 *         the portlet does not yet have a parent page.
	 */
	public PageBackingContext getPageBackingContext() {
		if (ensureControlNotPruned(this.getControl())) {
			return null;
		}
		Page page = getPortlet().getParentPage();
		// Returns null when the portlet has no parent page yet.
		if (page != null) {
			return (PageBackingContext) page.getCachedBackingContext();
		}

		return null;
	}

	private void ensureCurrentLifecycleStageLegalForOperation(String operation) {
		// The operation string selects the filter. A string without a registered entry looks up
		// null.
		ensureCurrentLifecycleStageLegalForOperation(operation, legalLifecycleStageFilterByOperation.get(operation));
	}

	/**
	 * Invalidate the cached version of this content if it exists. This method
	 * forces the contents of the portlet to be refreshed.
	 */
	public void invalidateCache() {
		if (ensureControlNotPruned(this.getControl())) {
			return;
		}
		((Portlet) getControl()).invalidateCache();
	}

	/**
	 * Sets whether this portlet should render on an AJAX request. Only legal
	 * before the PRE_RENDER lifecycle stage.
	 *
	 * @param rIR true to let the portlet render during AJAX requests
	 */
	public void setRenderOnAjaxRequest(boolean rIR) {
		// The lifecycle check runs before the pruned check, so an illegal stage is reported even
		// for a pruned control.
		ensureCurrentLifecycleStageLegalForOperation("setRenderOnAjaxRequest(boolean)");
		if (ensureControlNotPruned(this.getControl())) {
			return;
		}
		getPortlet().setRenderOnAjaxRequest(rIR);
	}

	// internal helper methods
	private Portlet getPortlet() {
		// This cast requires a full Portlet. Use getIPortlet for anything that must also work on a
		// PrunedPortlet.
		return (Portlet)getControl();
	}
	
	private IPortlet getIPortlet() {
		return (IPortlet)getControl();
	}

	/**
	 * Keys are method signature strings and must match the literals passed to
	 * ensureCurrentLifecycleStageLegalForOperation. The map is filled once, during class
	 * initialization.
	 */
	private static final Map<String, LifecycleStageFilter> legalLifecycleStageFilterByOperation = new HashMap<String, LifecycleStageFilter>();
	static {
		initializeLegalLifecycleStageFilters();
	}

	private static void initializeLegalLifecycleStageFilters() {
		// Both operations are legal only before PRE_RENDER.
		legalLifecycleStageFilterByOperation.put("fireCustomEvent(java.lang.String,java.io.Serializable)", new LifecycleStageFilter.IsBeforeLifecycleStageFilter(LifecycleStage.PRE_RENDER));
		legalLifecycleStageFilterByOperation.put("setRenderOnAjaxRequest(boolean)", new LifecycleStageFilter.IsBeforeLifecycleStageFilter(LifecycleStage.PRE_RENDER));
	}

	public static final String CLASS_NAME = PortletBackingContext.class.getName();
}
