/*
 * Implements the profile operations for one profile type by resolving each profile name to a
 * PropertyLocator of the entity property manager and calling that manager, turning its
 * EntityNotFoundException into ProfileNotFoundException. The type string, fixed by the subclass
 * constructor, is the entity home, forms the JNDI name and appears in every error message; it is
 * the bean's only state, so calls do not depend on each other. Reads go from the profile through
 * its successors via find, the four-argument getProperty then falls back to property set defaults,
 * and getProperties strips successor entries from what it returns.
 */
package com.bea.p13n.usermgmt.profile.internal;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import com.bea.p13n.http.HttpConfigurableEntity;
import com.bea.p13n.pagination.PagedResult;
import com.bea.p13n.pagination.internal.ListPagedResult;
import com.bea.p13n.property.ConfigurableEntityCreateException;
import com.bea.p13n.property.EntityNotFoundException;
import com.bea.p13n.property.EntityPropertyCache;
import com.bea.p13n.property.EntityPropertyManager;
import com.bea.p13n.property.PropertyDefinition;
import com.bea.p13n.property.PropertyLocator;
import com.bea.p13n.property.PropertyMapKey;
import com.bea.p13n.property.PropertySet;
import com.bea.p13n.property.PropertyValidationException;
import com.bea.p13n.usermgmt.profile.ProfileFactory;
import com.bea.p13n.usermgmt.profile.ProfileNotFoundException;
import com.bea.p13n.usermgmt.profile.ProfileValueCache;

/**
 * A profile manager bean: the profiles of its type are entities of the entity property manager
 * (home = the type, key = the profile name). A profile's successors are kept as its properties
 * of the property set {@value #SUCCESSORS} (successor type to successor name); a value the
 * profile lacks is looked for in its successors, then in the property set defaults of the
 * property set manager.
 */
public abstract class ProfileManagerImpl implements SessionBean {
    private static final long serialVersionUID = 1L;
    static final String SUCCESSORS = "_successors";
    /**
     * Entity home for every lookup: "User" in UserProfileManagerImpl, "Mixed" in
     * MixedProfileManagerImpl.
     */
    private final String type;

    protected ProfileManagerImpl(String type) {
        this.type = type;
    }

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

    public void createProfile(String profileName) throws RemoteException {
        try {
            // A ConfigurableEntityCreateException is reported as the profile already existing.
            epm().createUniqueId(type, profileName);
        } catch (ConfigurableEntityCreateException e) {
            throw new RemoteException(type + " profile " + profileName + " exists", e);
        }
    }

    public void deleteProfile(String profileName) throws RemoteException, ProfileNotFoundException {
        try {
            // locator already throws ProfileNotFoundException for an unknown name; this catch
            // covers the entity vanishing between that lookup and the removal.
            epm().removeEntity(locator(profileName));
        } catch (EntityNotFoundException e) {
            throw notFound(profileName);
        }
    }

    public boolean profileExists(String profileName) throws RemoteException {
        try {
            // Existence is judged only by whether a unique id is found; the id itself is
            // discarded.
            epm().getUniqueId(type, profileName);
            return true;
        } catch (EntityNotFoundException e) {
            return false;
        }
    }

    public String[] getAllProfileNames() throws RemoteException {
        return epm().getEntityNames(type);
    }

    public PagedResult<ProfileValueCache> listAllProfiles(int pageSize) throws RemoteException {
        List<ProfileValueCache> profiles = new ArrayList<ProfileValueCache>();
        try {
            // Each profile's own values are loaded now, one getProperties call per name, before
            // any paging happens.
            for (String name : getAllProfileNames()) {
                profiles.add(new ProfileValueCache(name, getProperties(name)));
            }
        } catch (ProfileNotFoundException e) {
            // A name listed by getAllProfileNames but deleted before its values are read ends the
            // whole listing with this RemoteException.
            throw new RemoteException("A profile went while listing", e);
        }
        return new ListPagedResult<ProfileValueCache>(ProfileValueCache.class, profiles, pageSize);
    }

    public long getUniqueId(String profileName) throws RemoteException, ProfileNotFoundException {
        // Two lookups: the name to its unique id, then that id to a locator, whose id is returned.
        return locator(profileName).getUniqueId();
    }

    public String getProfileName(long uniqueId) throws RemoteException, ProfileNotFoundException {
        try {
            PropertyLocator l = epm().getPropertyLocator(uniqueId);
            // An id that belongs to another home, such as a Mixed profile's id asked of the User
            // manager, counts as not found.
            if (!l.getHomeName().equals(type)) {
                throw new ProfileNotFoundException("No " + type + " profile " + uniqueId);
            }
            return l.getPkString();
        } catch (EntityNotFoundException e) {
            throw new ProfileNotFoundException("No " + type + " profile " + uniqueId);
        }
    }

    public String getJNDIName() {
        // For type "User" this gives "BEA_personalization.UserProfileManager".
        return "BEA_personalization." + type + "ProfileManager";
    }

    public Object getProperty(String profileName, String propertySet, String propertyName)
            throws RemoteException, ProfileNotFoundException {
        // With a null property set type no defaults apply, so a value missing from the profile and
        // all its successors returns null.
        return getPropertyNoDefault(null, profileName, propertySet, propertyName);
    }

    public Object getProperty(String propertySetType, String profileName, String propertySet, String propertyName)
            throws RemoteException, ProfileNotFoundException {
        Object value = getPropertyNoDefault(propertySetType, profileName, propertySet, propertyName);
        // Defaults are consulted only when nothing was found and a property set type is given; a
        // found value is returned unchanged.
        if (value == null && propertySetType != null) {
            try {
                PropertySet set = HttpConfigurableEntity.getPropertySetManager().getPropertySet(propertySetType,
                        propertySet);
                // A missing property set or definition leaves the value null instead of failing.
                PropertyDefinition d = set == null ? null : set.getPropertyDefinition(propertyName);
                value = d == null ? null : d.getDefaultValue();
            } catch (Exception e) {
                // Any failure while getting the property set, not only a missing manager, is
                // reported with this message.
                throw new RemoteException("No property set manager", e);
            }
        }
        return value;
    }

    /** The profile's value, else the first value found among its successors (depth first). */
    public Object getPropertyNoDefault(String propertySetType, String profileName, String propertySet,
            String propertyName) throws RemoteException, ProfileNotFoundException {
        // A fresh seen list per call keeps successor cycles, such as A to B and back to A, from
        // recursing forever.
        return find(profileName, propertySet, propertyName, new ArrayList<String>());
    }

    private Object find(String profileName, String propertySet, String propertyName, List<String> seen)
            throws RemoteException, ProfileNotFoundException {
        // The name is marked before its own lookup, so a successor pointing back to it is skipped.
        seen.add(profileName);
        try {
            PropertyLocator l = locator(profileName);
            Object value = epm().getProperty(l, propertySet, propertyName);
            if (value != null) {
                return value;
            }
            for (String type : epm().getDynamicProperties(l, SUCCESSORS)) {
                // The cast requires successor values to be Strings, as setSuccessor stores them.
                String successor = (String) epm().getProperty(l, SUCCESSORS, type);
                // Successors are looked up as profiles of this manager's own type; a missing or
                // already seen one is skipped silently. Example: A with successors B and C, where
                // B and its successors lack the value and C has it, returns C's value; because
                // seen is shared across branches, a profile reached twice is searched once.
                if (!seen.contains(successor) && profileExists(successor)) {
                    // A successor that vanishes after profileExists makes its own locator call
                    // fail, ending the whole search with ProfileNotFoundException naming that
                    // successor.
                    value = find(successor, propertySet, propertyName, seen);
                    if (value != null) {
                        return value;
                    }
                }
            }
            return null;
        } catch (EntityNotFoundException e) {
            throw notFound(profileName);
        }
    }

    public String getPropertyAsString(String profileName, String propertySet, String propertyName)
            throws RemoteException, ProfileNotFoundException {
        // Converts through toString, so a null value stays null rather than becoming "null".
        return string(getProperty(profileName, propertySet, propertyName));
    }

    public String getPropertyAsString(String propertySetType, String profileName, String propertySet,
            String propertyName) throws RemoteException, ProfileNotFoundException {
        return string(getProperty(propertySetType, profileName, propertySet, propertyName));
    }

    public void setProperty(String profileName, String propertySet, String propertyName, Object value)
            throws PropertyValidationException, ProfileNotFoundException, RemoteException {
        try {
            // A PropertyValidationException from the entity property manager is not caught and
            // reaches the caller as is.
            epm().setProperty(locator(profileName), propertySet, propertyName, value);
        } catch (EntityNotFoundException e) {
            throw notFound(profileName);
        }
    }

    public Object removeProperty(String profileName, String propertySet, String propertyName)
            throws RemoteException, ProfileNotFoundException {
        try {
            return epm().removeProperty(locator(profileName), propertySet, propertyName);
        } catch (EntityNotFoundException e) {
            throw notFound(profileName);
        }
    }

    public boolean isPropertyValueSet(String profileName, String propertySet, String propertyName)
            throws RemoteException, ProfileNotFoundException {
        try {
            // Looks only at the profile's own value, so a value available through successors or
            // defaults still counts as not set.
            return epm().getProperty(locator(profileName), propertySet, propertyName) != null;
        } catch (EntityNotFoundException e) {
            throw notFound(profileName);
        }
    }

    /** The profile's own values (its successors left out). */
    public EntityPropertyCache getProperties(String profileName) throws RemoteException, ProfileNotFoundException {
        try {
            EntityPropertyCache all = epm().getProperties(locator(profileName));
            // A profile without values has no map yet.
            for (Iterator<?> i = all.isEmpty() ? Collections.emptyIterator() : all.getMap().keySet().iterator(); i.hasNext();) {
                // Removal goes through the iterator, so the key set can shrink while being walked
                // without ConcurrentModificationException.
                if (SUCCESSORS.equals(((PropertyMapKey) i.next()).getPropertySetName())) {
                    i.remove();
                }
            }
            return all;
        } catch (EntityNotFoundException e) {
            throw notFound(profileName);
        }
    }

    public EntityPropertyCache getProperties(String profileName, Set propertyKeys)
            throws RemoteException, ProfileNotFoundException {
        // Filtering runs on the already stripped cache, so successor entries can never be
        // selected.
        return getProperties(profileName).filterByPropertyMapKeys(propertyKeys);
    }

    public EntityPropertyCache getProperties(String profileName, String propertySet)
            throws RemoteException, ProfileNotFoundException {
        return getProperties(profileName).filterByPropertySet(propertySet);
    }

    public void setSuccessor(String profileName, String successorType, String successorName)
            throws RemoteException, ProfileNotFoundException {
        try {
            // Goes through setProperty, so an unknown profile gives ProfileNotFoundException and a
            // second successor of the same type replaces the first.
            setProperty(profileName, SUCCESSORS, successorType, successorName);
        } catch (PropertyValidationException e) {
            throw new RemoteException("Successor " + successorName, e);
        }
    }

    public String getSuccessor(String profileName, String successorType) throws RemoteException, ProfileNotFoundException {
        try {
            // Reads the profile's own entry only; a stored value that is not a String throws
            // ClassCastException here.
            return (String) epm().getProperty(locator(profileName), SUCCESSORS, successorType);
        } catch (EntityNotFoundException e) {
            throw notFound(profileName);
        }
    }

    public void removeSuccessor(String profileName, String successorType) throws RemoteException, ProfileNotFoundException {
        removeProperty(profileName, SUCCESSORS, successorType);
    }

    private PropertyLocator locator(String profileName) throws RemoteException, ProfileNotFoundException {
        try {
            // Every call resolves the name afresh; no locator is cached, since the bean keeps no
            // state besides its type.
            return epm().getPropertyLocator(epm().getUniqueId(type, profileName));
        } catch (EntityNotFoundException e) {
            throw notFound(profileName);
        }
    }

    private ProfileNotFoundException notFound(String profileName) {
        return new ProfileNotFoundException("No " + type + " profile " + profileName);
    }

    private static EntityPropertyManager epm() throws RemoteException {
        return ProfileFactory.getEntityPropertyManager();
    }

    private static String string(Object value) {
        return value == null ? null : value.toString();
    }
}
