package com.bea.p13n.usermgmt.profile;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.property.EntityPropertyManager;
import com.bea.p13n.property.EntityPropertyManagerHome;
import com.bea.p13n.usermgmt.profile.internal.ProfileWrapperImpl;
import com.bea.p13n.util.JndiHelper;

/**
 * Profiles and the beans that keep them, found in JNDI under the application's name:
 * {@code <application>.BEA_personalization.<Type>ProfileManager} (types User, Group, Mixed, Custom)
 * and {@code <application>.BEA_personalization.EntityPropertyManager}.
 */
public final class ProfileFactory {
    /** The profile manager of users, the one used when no type is named. */
    public static final String USER = "User";

    private ProfileFactory() {
    }

    /** The existing profile of that name in the profile manager of the type (null: users). */
    public static ProfileWrapper getProfile(String profileName, String profileManagerType)
            throws RemoteException, ProfileNotFoundException {
        String type = profileManagerType == null ? USER : profileManagerType;
        if (!getProfileManager(type).profileExists(profileName)) {
            throw new ProfileNotFoundException("No " + type + " profile " + profileName);
        }
        return new ProfileWrapperImpl(profileName, type);
    }

    public static ProfileManager getProfileManager(String profileManagerType) throws RemoteException {
        try {
            return ((ProfileManagerHome) lookup(profileManagerType + "ProfileManager", ProfileManagerHome.class)).create();
        } catch (CreateException e) {
            throw new RemoteException("Cannot create the " + profileManagerType + " profile manager", e);
        }
    }

    public static EntityPropertyManager getEntityPropertyManager() throws RemoteException {
        try {
            return ((EntityPropertyManagerHome) lookup("EntityPropertyManager", EntityPropertyManagerHome.class)).create();
        } catch (CreateException e) {
            throw new RemoteException("Cannot create the entity property manager", e);
        }
    }

    private static Object lookup(String bean, Class<?> home) throws RemoteException {
        String name = ApplicationHelper.getVersionedAppName() + ".BEA_personalization." + bean;
        try {
            return JndiHelper.lookupNarrow(name, home);
        } catch (NamingException e) {
            throw new RemoteException("No bean " + name, e);
        } catch (ClassCastException e) {
            throw new RemoteException("Not a " + home.getName() + ": " + name, e);
        }
    }
}
