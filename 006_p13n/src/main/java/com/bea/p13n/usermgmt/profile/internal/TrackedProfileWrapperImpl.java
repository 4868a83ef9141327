/*
 * Wraps the stored profile of an anonymous visitor, addressed by its tracking id, and passes each
 * read, write and removal to the entity property manager under the TrackedAnonymous home. One
 * constructor creates the entity and copies the visitor's session values into it; the other only
 * names an entity expected to be stored, which exists can check first. Equality and hash come from
 * HashEqualsUtils over the TRACKED type and the tracking id.
 */
package com.bea.p13n.usermgmt.profile.internal;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Map;

import com.bea.p13n.property.EntityNotFoundException;
import com.bea.p13n.property.EntityPropertyManager;
import com.bea.p13n.property.PropertyLocator;
import com.bea.p13n.property.PropertyMapKey;
import com.bea.p13n.usermgmt.UserManagementException;
import com.bea.p13n.usermgmt.profile.ProfileFactory;
import com.bea.p13n.usermgmt.profile.ProfileType;
import com.bea.p13n.usermgmt.profile.TrackedProfileWrapper;

/**
 * The profile of an anonymous visitor known by its tracking id: its values are kept by the entity
 * property manager, as an entity of the home {@value #HOME} keyed by the tracking id.
 */
public class TrackedProfileWrapperImpl implements TrackedProfileWrapper, Serializable {
    private static final long serialVersionUID = 1L;
    static final String HOME = "TrackedAnonymous";
    /**
     * The only instance state; it serves as both the entity's primary key and the user name.
     */
    private final String trackingId;

    /** The tracked profile of the visitor's tracking id, with the values it had so far. */
    public TrackedProfileWrapperImpl(TrackableProfileWrapperImpl trackable) {
        this.trackingId = trackable.getTrackingId();
        try {
            EntityPropertyManager epm = ProfileFactory.getEntityPropertyManager();
            // The entity is created before copying, so every value below is written to it; any
            // failure here or during the copy becomes a UserManagementException.
            PropertyLocator l = epm.getPropertyLocator(epm.createUniqueId(HOME, trackingId));
            // Only a session-only backer has values to carry over; with any other backer the new
            // profile starts empty.
            if (trackable.backer instanceof LightweightConfigurableEntity) {
                for (Map.Entry<PropertyMapKey, Object> e
                        : ((LightweightConfigurableEntity) trackable.backer).getProperties().entrySet()) {
                    // Each PropertyMapKey is split back into its set and property name; the
                    // entries come from a copy taken by getProperties.
                    epm.setProperty(l, e.getKey().getPropertySetName(), e.getKey().getPropertyName(), e.getValue());
                }
            }
        } catch (Exception e) {
            throw new UserManagementException("Cannot store the tracked profile " + trackingId, e);
        }
    }

    /** The stored tracked profile of the tracking id. */
    public TrackedProfileWrapperImpl(String trackingId) {
        // Touches no store; if no entity exists, each later read, write or removal fails with a
        // UserManagementException.
        this.trackingId = trackingId;
    }

    /** Whether a tracked profile of the tracking id is stored. */
    public static boolean exists(String trackingId) {
        // Only EntityNotFoundException means absent; a RemoteException is rethrown unchecked.
        try {
            ProfileFactory.getEntityPropertyManager().getUniqueId(HOME, trackingId);
            return true;
        } catch (EntityNotFoundException e) {
            return false;
        } catch (RemoteException e) {
            throw new UserManagementException("Cannot look for the tracked profile " + trackingId, e);
        }
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getUsername() {
        // Returning the tracking id makes HashEqualsUtils compare tracked profiles by that id.
        return trackingId;
    }

    public ProfileType getProfileType() {
        return ProfileType.TRACKED;
    }

    public Object getProperty(String propertySet, String propertyName) {
        try {
            return epm().getProperty(locator(), propertySet, propertyName);
        } catch (Exception e) {
            throw new UserManagementException("Cannot read " + propertySet + "/" + propertyName, e);
        }
    }

    public void setProperty(String propertySet, String propertyName, Object value) {
        try {
            epm().setProperty(locator(), propertySet, propertyName, value);
        } catch (Exception e) {
            throw new UserManagementException("Cannot write " + propertySet + "/" + propertyName, e);
        }
    }

    public Object removeProperty(String propertySet, String propertyName) {
        try {
            return epm().removeProperty(locator(), propertySet, propertyName);
        } catch (Exception e) {
            throw new UserManagementException("Cannot remove " + propertySet + "/" + propertyName, e);
        }
    }

    public long getUniqueId() {
        try {
            return epm().getUniqueId(HOME, trackingId);
        } catch (Exception e) {
            throw new UserManagementException("No tracked profile " + trackingId, e);
        }
    }

    private PropertyLocator locator() throws RemoteException, EntityNotFoundException {
        // Looks the unique id up on every call, so a profile deleted meanwhile fails at its next
        // access.
        return new PropertyLocator(epm().getUniqueId(HOME, trackingId), HOME, trackingId);
    }

    private static EntityPropertyManager epm() throws RemoteException {
        return ProfileFactory.getEntityPropertyManager();
    }

    @Override
    public int hashCode() {
        return HashEqualsUtils.doHash(this);
    }

    @Override
    public boolean equals(Object o) {
        // Requires this class, so another ProfileWrapper with the same type and name is not equal
        // to this one.
        return o instanceof TrackedProfileWrapperImpl && HashEqualsUtils.doEquals(this, (TrackedProfileWrapperImpl) o);
    }
}
