/*
 * Keeps a portlet instance's preferences as two maps: defaults, which are only read, and entity,
 * the user's values, which take precedence over defaults in get. The readers return this merged
 * view. setValues and reset change only entity, after isReadOnly checks the default's modifiable
 * flag. Subclasses implement store and call internalStore, which passes entity to the persistence
 * delegate. If the delegate returns a different id, internalStore replaces uniqueId and notifies
 * the listener set through setListener.
 */
package com.bea.portlet.prefs.spi;

import com.bea.netuix.logging.INetUIxExceptionTextFormatter;
import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.portlet.prefs.Preference;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.ReadOnlyException;
import javax.servlet.http.HttpServletRequest;

/**
 * The preferences of a portlet instance: the values the user set (entity preferences) over the
 * portlet's defaults. A preference the portlet declares unmodifiable cannot be set; storing keeps
 * the user's values through the persistence delegate.
 */
public abstract class AbstractPortletPreferences implements javax.portlet.PortletPreferences
{
    protected static final INetUIxExceptionTextFormatter formatter = NetUIxExceptionTextFormatterFactory.getFormatter();

    protected PortletPreferencesId uniqueId;
    private final Map<String, Preference> defaults;
    /**
     * entity is filled from a copy of the map passed in, so setValues and reset do not change the
     * caller's map. defaults is kept as given.
     */
    private final Map<String, Preference> entity;
    private final HttpServletRequest request;
    private IdChangeListener listener;

    @SuppressWarnings("unchecked")
    protected AbstractPortletPreferences(PortletPreferencesId uniqueId, Map defaultPreferences,
                                         Map entityPreferences, HttpServletRequest request)
    {
        this.uniqueId = uniqueId;
        this.defaults = defaultPreferences == null ? Collections.<String, Preference>emptyMap() : defaultPreferences;
        this.entity = new HashMap<String, Preference>();
        if (entityPreferences != null)
            this.entity.putAll(entityPreferences);
        this.request = request;
    }

    protected void setListener(IdChangeListener listener)
    {
        this.listener = listener;
    }

    private Preference get(String key)
    {
        Preference preference = entity.get(key);
        return preference != null ? preference : defaults.get(key);
    }

    public boolean isReadOnly(String key)
    {
        if (key == null)
            throw new IllegalArgumentException("key is null");
        // Only the defaults decide read-only status, so a key with no default is always writable.
        Preference preference = defaults.get(key);
        return preference != null && !preference.isModifiable();
    }

    public String getValue(String key, String def)
    {
        Preference preference = get(key);
        // A preference whose values array is empty counts as unset and gives def.
        return preference == null || preference.getValue() == null ? def : preference.getValue();
    }

    public String[] getValues(String key, String[] def)
    {
        Preference preference = get(key);
        return preference == null ? def : preference.getArrayValue();
    }

    public void setValue(String key, String value) throws ReadOnlyException
    {
        setValues(key, value == null ? new String[0] : new String[] {value});
    }

    public void setValues(String key, String[] values) throws ReadOnlyException
    {
        if (isReadOnly(key))
            throw new ReadOnlyException(key);
        Preference preference = get(key);
        // A new key is marked multi-valued only when more than one value is set, e.g. {"a","b"}. A
        // known key is copied, so the Preference in defaults is not changed and the copy keeps its
        // description and flags.
        Preference changed = preference == null
                ? Preference.createPreference(key, null, null, true, values != null && values.length > 1)
                : preference.copy();
        changed.setArrayValue(values);
        entity.put(key, changed);
    }

    public Enumeration<String> getNames()
    {
        return Collections.enumeration(getMap().keySet());
    }

    public Map<String, String[]> getMap()
    {
        Map<String, String[]> map = new LinkedHashMap<String, String[]>();
        // Keys from defaults come first, in the order defaults iterates them, followed by keys
        // that exist only in entity. A put on an existing key keeps its position, so a user value
        // over a default stays in the default's place.
        for (String key : defaults.keySet())
            map.put(key, get(key).getArrayValue());
        for (String key : entity.keySet())
            map.put(key, entity.get(key).getArrayValue());
        return map;
    }

    public void reset(String key) throws ReadOnlyException
    {
        if (isReadOnly(key))
            throw new ReadOnlyException(key);
        // Removing the entity value lets the default show again. Nothing is persisted until store
        // is called.
        entity.remove(key);
    }

    public abstract void store() throws IOException, javax.portlet.ValidatorException;

    /**
     * Keeps the user's values; if that gives the instance a new id, the listener is told.
     */
    protected void internalStore() throws IOException
    {
        // Customization applies only when the descriptor enables it and the instance has an id. An
        // instance of a portal file (NO_INSTANCE) therefore always uses the session delegate.
        boolean customization = AppDescriptor.getInstance().isCustomizationEnabled()
                && uniqueId.getInstanceId() != PortletPreferencesId.NO_INSTANCE;
        try {
            PortletPreferencesId newId = PreferencePersistenceDelegate.Factory.getInstance(customization)
                    .storePreferences(uniqueId, request, entity);
            // A null or equal id leaves uniqueId as it is. A changed id, e.g. one the store gives
            // to an instance that had none, is used for later stores.
            if (newId != null && !newId.equals(uniqueId)) {
                PortletPreferencesId oldId = uniqueId;
                uniqueId = newId;
                if (listener != null)
                    listener.idChanged(oldId, newId);
            }
        } catch (PreferenceStoreException e) {
            // The PreferenceStoreException becomes the cause of an IOException, which is what
            // store declares.
            IOException ioe = new IOException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }
    }
}
