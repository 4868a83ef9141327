/*
 * Chooses where a portlet instance's user preferences are kept and implements both options.
 * Factory.getInstance returns the store delegate only when customization is on and a provider is
 * registered with IPreferenceStore.Factory; otherwise it returns the session delegate. Both
 * delegates are shared instances without per-call state. The session delegate keeps a copy of the
 * map under a session attribute named after the id's key. The store delegate forwards each call to
 * the registered provider.
 */
package com.bea.portlet.prefs.spi;

import com.bea.portlet.prefs.Preference;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Where the preferences a user changed are kept: with customization, in the registered preference
 * store; without it, in the user's session.
 */
public abstract class PreferencePersistenceDelegate
{
    /**
     * The preferences kept for the instance, by name (the defaults are the portlet's).
     */
    public abstract Map<String, Preference> getPreferences(PortletPreferencesId id, HttpServletRequest request,
                                                           Map defaultPreferences)
        throws PreferenceStoreException;

    public abstract PortletPreferencesId storePreferences(PortletPreferencesId id, HttpServletRequest request,
                                                          Map<String, Preference> preferences)
        throws PreferenceStoreException;

    public static class Factory
    {
        private static final PreferencePersistenceDelegate SESSION = new SessionDelegate();
        private static final PreferencePersistenceDelegate STORE = new StoreDelegate();

        public static PreferencePersistenceDelegate getInstance(boolean customizationEnabled)
        {
            return customizationEnabled && IPreferenceStore.Factory.getDefaultProvider() != null ? STORE : SESSION;
        }
    }

    private static final class SessionDelegate extends PreferencePersistenceDelegate
    {
        /**
         * The attribute name is this prefix plus PortletPreferencesId.getKey, so each instance in
         * each web application, portal and desktop gets its own attribute.
         */
        private static final String KEY = PreferencePersistenceDelegate.class.getName() + ":";

        @SuppressWarnings("unchecked")
        public Map<String, Preference> getPreferences(PortletPreferencesId id, HttpServletRequest request,
                                                      Map defaultPreferences)
        {
            // getSession(false) means reading never creates a session. No session, or no
            // attribute, gives an empty map.
            HttpSession session = request.getSession(false);
            Map<String, Preference> stored = session == null ? null
                    : (Map<String, Preference>) session.getAttribute(KEY + id.getKey());
            // A copy is returned, so the caller's changes reach the session only through
            // storePreferences.
            return stored == null ? new HashMap<String, Preference>() : new HashMap<String, Preference>(stored);
        }

        public PortletPreferencesId storePreferences(PortletPreferencesId id, HttpServletRequest request,
                                                     Map<String, Preference> preferences)
        {
            // A copy is stored, and the session is created if needed. The same id is returned, so
            // internalStore never notifies a listener on this path.
            request.getSession(true).setAttribute(KEY + id.getKey(), new HashMap<String, Preference>(preferences));
            return id;
        }
    }

    private static final class StoreDelegate extends PreferencePersistenceDelegate
    {
        public Map<String, Preference> getPreferences(PortletPreferencesId id, HttpServletRequest request,
                                                      Map defaultPreferences)
            throws PreferenceStoreException
        {
            return IPreferenceStore.Factory.getDefaultProvider().getPreferences(id);
        }

        public PortletPreferencesId storePreferences(PortletPreferencesId id, HttpServletRequest request,
                                                     Map<String, Preference> preferences)
            throws PreferenceStoreException
        {
            // The provider's id is passed back. It may be a new one for an instance that had none.
            return IPreferenceStore.Factory.getDefaultProvider().storePreferences(id, preferences);
        }
    }
}
