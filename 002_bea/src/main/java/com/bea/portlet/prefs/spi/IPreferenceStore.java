package com.bea.portlet.prefs.spi;

import com.bea.portlet.prefs.Preference;

import java.util.Map;

/**
 * A lasting store of the preferences of portlet instances (the preferences SPI of the
 * application descriptor).
 */
public interface IPreferenceStore
{
    /**
     * The stored preferences of the instance, by name; empty if there are none.
     */
    Map<String, Preference> getPreferences(PortletPreferencesId id) throws PreferenceStoreException;

    /**
     * Stores the preferences of the instance; returns its id, which is new if the instance had
     * none.
     */
    PortletPreferencesId storePreferences(PortletPreferencesId id, Map<String, Preference> preferences)
        throws PreferenceStoreException;

    /**
     * The registered store.
     */
    public static class Factory
    {
        private static volatile IPreferenceStore defaultProvider;

        /**
         * Registers the store of the named class (made with its no-argument constructor); none if
         * the name is null.
         */
        public static void registerDefaultProvider(String className)
            throws ReflectiveOperationException
        {
            defaultProvider = className == null ? null
                    : (IPreferenceStore) Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                            .getDeclaredConstructor().newInstance();
        }

        /**
         * The registered store, or null.
         */
        public static IPreferenceStore getDefaultProvider()
        {
            return defaultProvider;
        }
    }
}
