/*
 * Stores entities and their property values through JDBC. An entity row ties a home name and a
 * primary-key string to a numeric id drawn from a sequencer. Property rows hang off that id, keyed
 * by property set and name, with the value stored as Java-serialized bytes. Every locator-based
 * method resolves the id again from the locator's home name and key string, so it throws
 * EntityNotFoundException once the entity row is gone. SQL and serialization failures become
 * EJBException.
 */
package com.bea.p13n.property.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import com.bea.p13n.property.ConfigurableEntityCreateException;
import com.bea.p13n.property.EntityNotFoundException;
import com.bea.p13n.property.EntityPropertyCache;
import com.bea.p13n.property.PropertyLocator;
import com.bea.p13n.property.PropertyMapKey;
import com.bea.p13n.property.PropertyValidationException;
import com.bea.p13n.util.jdbc.JdbcHelper;
import com.bea.p13n.util.jdbc.Sequencer;
import com.bea.p13n.util.jdbc.SequencerFactory;

/**
 * The entity property manager bean: entities and their property values on the data source
 * p13n.entityPropertyDataSource (tables P13N_ENTITY, P13N_ENTITY_PROPERTY). Values are kept
 * serialized; a value that is not Serializable is refused.
 */
public class EntityPropertyManagerImpl implements SessionBean {
    private static final long serialVersionUID = 1L;
    static final String DATA_SOURCE = "p13n.entityPropertyDataSource";
    /**
     * One sequencer for the whole class, created when the class loads, which supplies new entity
     * ids.
     */
    private static final Sequencer IDS = SequencerFactory.createSequencer("ENTITY_ID_SEQUENCE");

    /**
     * The bean has no instance state, so its lifecycle callbacks do nothing.
     */
    public void ejbCreate() {
    }

    public void setSessionContext(SessionContext context) {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public String[] getEntityNames(String homeName) {
        List<String> names = new ArrayList<String>();
        // Key strings of the home's entities, sorted; the result is an empty array when there are
        // none.
        for (Object[] r : query("SELECT PK_STRING FROM P13N_ENTITY WHERE HOME_NAME = ? ORDER BY PK_STRING", homeName)) {
            names.add((String) r[0]);
        }
        return names.toArray(new String[0]);
    }

    public long getUniqueId(String homeName, String pkString) throws EntityNotFoundException {
        List<Object[]> rows = query("SELECT ENTITY_ID FROM P13N_ENTITY WHERE HOME_NAME = ? AND PK_STRING = ?", homeName,
                pkString);
        if (rows.isEmpty()) {
            throw new EntityNotFoundException("No entity " + homeName + "/" + pkString);
        }
        // The value is read as any Number and converted, so whatever numeric type the driver
        // returns is accepted; if several rows match, the first is used.
        return ((Number) rows.get(0)[0]).longValue();
    }

    /**
     * Synchronized on this bean instance, it checks for an existing entity, draws a new id and
     * inserts the row; a duplicate or a sequencer failure throws
     * ConfigurableEntityCreateException.
     */
    public synchronized long createUniqueId(String homeName, String pkString) throws ConfigurableEntityCreateException {
        if (!query("SELECT 1 FROM P13N_ENTITY WHERE HOME_NAME = ? AND PK_STRING = ?", homeName, pkString).isEmpty()) {
            throw new ConfigurableEntityCreateException("Entity " + homeName + "/" + pkString + " exists");
        }
        long id;
        try {
            id = IDS.getNext();
        } catch (java.sql.SQLException e) {
            throw new ConfigurableEntityCreateException("No id for " + homeName + "/" + pkString + ": " + e);
        }
        update("INSERT INTO P13N_ENTITY (ENTITY_ID, HOME_NAME, PK_STRING) VALUES (?, ?, ?)", id, homeName, pkString);
        return id;
    }

    public String getHomeName(long uniqueId) throws EntityNotFoundException {
        // Reads the whole entity row just to return its home name.
        return getPropertyLocator(uniqueId).getHomeName();
    }

    public PropertyLocator getPropertyLocator(long uniqueId) throws EntityNotFoundException {
        List<Object[]> rows = query("SELECT HOME_NAME, PK_STRING FROM P13N_ENTITY WHERE ENTITY_ID = ?", uniqueId);
        if (rows.isEmpty()) {
            throw new EntityNotFoundException("No entity " + uniqueId);
        }
        return new PropertyLocator(uniqueId, (String) rows.get(0)[0], (String) rows.get(0)[1]);
    }

    public String[] getDynamicProperties(PropertyLocator locator, String propertySet) throws EntityNotFoundException {
        List<String> names = new ArrayList<String>();
        // Names in one property set of the entity, sorted.
        for (Object[] r : query("SELECT PROPERTY_NAME FROM P13N_ENTITY_PROPERTY WHERE ENTITY_ID = ? AND PROPERTY_SET = ?"
                + " ORDER BY PROPERTY_NAME", id(locator), propertySet)) {
            names.add((String) r[0]);
        }
        return names.toArray(new String[0]);
    }

    public Object getProperty(PropertyLocator locator, String propertySet, String propertyName)
            throws EntityNotFoundException {
        List<Object[]> rows = query("SELECT PROPERTY_VALUE FROM P13N_ENTITY_PROPERTY WHERE ENTITY_ID = ? AND PROPERTY_SET = ?"
                + " AND PROPERTY_NAME = ?", id(locator), propertySet, propertyName);
        // Returns null both when the property is absent and when its stored value is null.
        return rows.isEmpty() ? null : value((byte[]) rows.get(0)[0]);
    }

    public void setProperty(PropertyLocator locator, String propertySet, String propertyName, Object value)
            throws PropertyValidationException, EntityNotFoundException {
        // A null value passes and is stored as SQL NULL. Other values must be Serializable, though
        // a Serializable object with unserializable contents still fails in bytes().
        if (value != null && !(value instanceof Serializable)) {
            throw new PropertyValidationException("Not serializable: " + propertySet + "/" + propertyName);
        }
        long id = id(locator);
        byte[] bytes = bytes(value);
        // Tries an update first; when no row matched, the property is new and is inserted.
        if (update("UPDATE P13N_ENTITY_PROPERTY SET PROPERTY_VALUE = ? WHERE ENTITY_ID = ? AND PROPERTY_SET = ?"
                + " AND PROPERTY_NAME = ?", bytes, id, propertySet, propertyName) == 0) {
            update("INSERT INTO P13N_ENTITY_PROPERTY (ENTITY_ID, PROPERTY_SET, PROPERTY_NAME, PROPERTY_VALUE)"
                    + " VALUES (?, ?, ?, ?)", id, propertySet, propertyName, bytes);
        }
    }

    public Object removeProperty(PropertyLocator locator, String propertySet, String propertyName)
            throws EntityNotFoundException {
        // The old value is read before deleting so it can be returned, or null if there was none.
        Object old = getProperty(locator, propertySet, propertyName);
        update("DELETE FROM P13N_ENTITY_PROPERTY WHERE ENTITY_ID = ? AND PROPERTY_SET = ? AND PROPERTY_NAME = ?", id(locator),
                propertySet, propertyName);
        return old;
    }

    public void removeProperties(PropertyLocator locator) throws EntityNotFoundException {
        // Deletes the entity's values in every property set.
        update("DELETE FROM P13N_ENTITY_PROPERTY WHERE ENTITY_ID = ?", id(locator));
    }

    public void removeEntity(PropertyLocator locator) throws EntityNotFoundException {
        // Only the entity row is deleted. Its property rows must be removed first with
        // removeProperties, because afterwards id() can no longer find the entity.
        update("DELETE FROM P13N_ENTITY WHERE ENTITY_ID = ?", id(locator));
    }

    public EntityPropertyCache getProperties(PropertyLocator locator) throws EntityNotFoundException {
        EntityPropertyCache cache = new EntityPropertyCacheImpl();
        for (Object[] r : query("SELECT PROPERTY_SET, PROPERTY_NAME, PROPERTY_VALUE FROM P13N_ENTITY_PROPERTY"
                + " WHERE ENTITY_ID = ?", id(locator))) {
            // Each value is deserialized into the cache under its set and name.
            cache.put(new PropertyMapKey((String) r[0], (String) r[1]), value((byte[]) r[2]));
        }
        return cache;
    }

    /** The locator's entity id, checked against the store. */
    private long id(PropertyLocator locator) throws EntityNotFoundException {
        return getUniqueId(locator.getHomeName(), locator.getPkString());
    }

    /**
     * Serializes with standard Java object serialization; an IOException becomes EJBException.
     */
    private static byte[] bytes(Object value) {
        if (value == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream o = new ObjectOutputStream(out)) {
            o.writeObject(value);
        } catch (IOException e) {
            throw new EJBException(e);
        }
        return out.toByteArray();
    }

    private static Object value(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            // Classes are resolved through the thread's context class loader, without being
            // initialized, so value types from the calling application can be found.
            protected Class<?> resolveClass(java.io.ObjectStreamClass d) throws IOException, ClassNotFoundException {
                return Class.forName(d.getName(), false, Thread.currentThread().getContextClassLoader());
            }
        }) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Only the exception's text is kept; the cause is not attached.
            throw new EJBException(e.toString());
        }
    }

    /**
     * Each row comes back as an Object array indexed by selected column, which is how the callers
     * read it.
     */
    private static List<Object[]> query(String sql, Object... params) {
        try {
            return JdbcHelper.query(DATA_SOURCE, sql, params);
        } catch (SQLException e) {
            throw new EJBException(e);
        }
    }

    /**
     * Returns the affected row count, which setProperty uses to choose between update and insert.
     */
    private static int update(String sql, Object... params) {
        try {
            return JdbcHelper.update(DATA_SOURCE, sql, params);
        } catch (SQLException e) {
            throw new EJBException(e);
        }
    }
}
