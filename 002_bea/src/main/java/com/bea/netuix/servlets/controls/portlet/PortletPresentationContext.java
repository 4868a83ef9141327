/*
 * Wraps a Portlet control and serves its data to rendering code, mostly by casting getControl() to
 * Portlet and delegating to it. Preferences are built in two steps: getPortletPreferencesId turns
 * the instance id string and the outer request's AppContext values into a PortletPreferencesId,
 * then getPreferences loads the stored values through a persistence delegate and joins them with
 * the portlet's defaults. The preferences it returns are always read-only. The context is kept in
 * the request under the window key, so this class and WindowPresentationContext share one request
 * slot.
 */
package com.bea.netuix.servlets.controls.portlet;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.servlets.controls.Capability;
import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.controls.page.PagePresentationContext;
import com.bea.netuix.servlets.controls.window.WindowPresentationContext;
import com.bea.netuix.servlets.manager.AppContext;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.portlet.prefs.spi.PortletPreferencesId;
import com.bea.portlet.prefs.spi.PreferencePersistenceDelegate;
import com.bea.portlet.prefs.spi.PreferenceStoreException;

import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletPreferences;
import javax.servlet.http.HttpServletRequest;

/**
 * Presentation context representing a portlet.
 */
public class PortletPresentationContext extends WindowPresentationContext {
	protected PortletPresentationContext() {
		super();
	}
	protected PortletPresentationContext(Portlet p) {
		super(p);
	}
	
	public String getInstanceLabel() {
		return ((Portlet) getControl()).getInstanceLabel();
	}
	
	public String getLabel() {
		return ((Portlet) getControl()).getLabel();
	}
	
		public String getPortletUri() {
			return ((Portlet) getControl()).getPortletUri();
		}
		
		public boolean isDefaultMinimized() {
			return ((Portlet) getControl()).isDefaultMinimized();
		}
		
		/** Return the ControlContext stored in the request. */
		public static PortletPresentationContext getPortletPresentationContext(
			HttpServletRequest request) {
			// The lookup uses WindowPresentationContext.CLASS_NAME, the same key getContextKey
			// returns, so the cast throws ClassCastException if the window context stored there is
			// not a portlet context.
			ControlContext context =
				ControlContext.getContextFromRequest(
					WindowPresentationContext.CLASS_NAME, request);
			return (PortletPresentationContext) context;
		}
		
		protected String getContextKey() {
			return WindowPresentationContext.CLASS_NAME;
		}
		
		/**
		 * This method can be used to retrieve portlet preferences.
		 * The returned preferences are loaded in read-only mode, so
		 * calling <code>store()</code> on them fails.
		 * <p>
		 * See <code>PortletPreferencesImpl</code> for preferences example.
		 *
		 * @return PortletPreferences object persisted for this portlet.
		 */
		public PortletPreferences getPortletPreferences(
			HttpServletRequest request) {
				return getPreferences(request);
			}
			
			public com.bea.portlet.prefs.PortletPreferences getPreferences(
				HttpServletRequest request) {
					PortletPreferencesId prefId = getPortletPreferencesId(request);
					Map defaultPreferences =
						((Portlet) getControl()).getDefaultPreferences();
					Map entityPreferences = null;
					// Customization is used only when it is enabled for the whole app and the
					// portlet has a real instance; an instance id that is missing or does not
					// parse leaves -1, so the delegate for non-customized preferences is chosen.
					boolean customizationEnabled =
						AppDescriptor.getInstance().isCustomizationEnabled() &&
						prefId.getInstanceId() != -1;
					PreferencePersistenceDelegate delegate =
						PreferencePersistenceDelegate.Factory.getInstance(
							customizationEnabled);
					try {
						entityPreferences =
							delegate.getPreferences(
								prefId, request, defaultPreferences);
					} catch (PreferenceStoreException pse) {
						// A store failure is swallowed without logging, and an empty entity map is
						// used instead, so only the portlet's default preferences are visible.
						entityPreferences = new HashMap(0);
					}
					// The read-only flag is always true here, so store() on the result throws
					// PortletCloneNotSupportedException; no portlet is passed, so no
					// IdChangeListener is set.
					return new PortletPreferencesImpl(
						prefId, defaultPreferences, entityPreferences, true, request);
				}
				
				private PortletPreferencesId getPortletPreferencesId(
					HttpServletRequest request) {
					// -1 means no instance
					int instanceID = -1;
					String instanceIdStr = getInstanceId();
					if (instanceIdStr != null) {
						try {
							// A non-numeric id such as "12a" keeps instanceID at -1, the
							// no-instance value; the exception is logged only when debug is on.
							instanceID = Integer.parseInt(instanceIdStr);
						} catch (NumberFormatException nfe) {
							if (debug.ON) {
								NetUIxLoggerFactory
									.getLogger()
									.logTaskException(
										"getPortletPreferencesId", getClass().getName(), nfe);
							}
						}
					}
					// The parameter is replaced by the container's outer request before the three
					// AppContext lookups, so the web app name, portal path and desktop path are
					// read from that request.
					request =
						ContainerServicesFactory
							.getContainerServices()
							.getWebappServices()
							.getOuterRequest(request);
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
					
					/** Overriden to add additional Portlet specific check */
					public boolean isCapable(Capability capability) {
						// Both checks must pass: the control must have the capability, and the
						// portlet category entitlements must allow it.
						Portlet control = (Portlet)getControl();
						return control.isCapable(capability) &&
							control.checkPortletCategoryEntitlements();
					}

					public boolean isAsyncContent() {
					  return ((Portlet) getControl()).isAsyncContent();
					}

					public boolean isContentOnly() {
					    return ((Portlet) getControl()).isContentOnly();
					}

					/**
					 * @return the PresentationContext for this portlet's parent page, or null if
					 * the portlet does not yet have a parent page.
					 */
					public PagePresentationContext getPagePresentationContext() {
						Page page = ((Portlet) getControl()).getParentPage();
						if (page != null) {
							// The parent page's cached presentation context is returned without
							// creating one.
							return (PagePresentationContext) (page.getCachedPresentationContext());
						}
						return null;
					}
				}
