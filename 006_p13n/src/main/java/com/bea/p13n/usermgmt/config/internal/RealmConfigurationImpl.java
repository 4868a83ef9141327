/*
 * Lists realm users and groups through one static proxy, lists profile names through
 * ProfileFactory, and reports the profiles whose names the realm lacks. The cleanup methods delete
 * such profiles, but only those still reported by a fresh comparison made at call time. A caller's
 * list can therefore narrow the deletion but never widen it. Every lifecycle callback is empty,
 * and the class has no instance fields.
 */
package com.bea.p13n.usermgmt.config.internal;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import com.bea.p13n.security.management.OperationNotSupportedException;
import com.bea.p13n.security.management.authentication.AtnManagerProxy;
import com.bea.p13n.usermgmt.profile.ProfileFactory;
import com.bea.p13n.usermgmt.profile.ProfileManager;
import com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

import weblogic.security.providers.authentication.DefaultAuthenticator;

/**
 * The realm configuration bean: the users and groups of the realm's authentication provider
 * against the profiles of the User and Group profile managers. The realm file cannot be changed
 * here, so the realm is not manageable.
 */
public class RealmConfigurationImpl implements SessionBean {
    private static final long serialVersionUID = 1L;
    /**
     * Built once when the class loads, from DefaultAuthenticator.getInstance(), and shared by
     * every bean instance.
     */
    private static final AtnManagerProxy REALM = new AtnManagerProxy(DefaultAuthenticator.getInstance());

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

    public String[] getRealmUsers() throws RemoteException {
        try {
            return REALM.getUserNames("*", 0).toArray(new String[0]);
        } catch (OperationNotSupportedException e) {
            throw new RemoteException("The realm lists no users", e);
        }
    }

    public String[] getRealmGroups() {
        return REALM.getGroupNames("*", 0).toArray(new String[0]);
    }

    public String[] getUserProfileNames() throws RemoteException {
        return ProfileFactory.getProfileManager(ProfileFactory.USER).getAllProfileNames();
    }

    public String[] getGroupProfileNames() throws RemoteException {
        // Group profiles are looked up by the literal Group, the same string that
        // cleanupMisconfiguredGroups passes to remove.
        return ProfileFactory.getProfileManager("Group").getAllProfileNames();
    }

    public String[] getMisconfiguredUsers() throws RemoteException {
        // For profiles alice and bob with only alice in the realm, the result is bob.
        return missing(getUserProfileNames(), Arrays.asList(getRealmUsers()));
    }

    public String[] getMisconfiguredGroups() throws RemoteException {
        return missing(getGroupProfileNames(), Arrays.asList(getRealmGroups()));
    }

    public void cleanupMisconfiguredUsers() throws RemoteException {
        // The overload computes the list again itself, so the comparison runs twice on this path.
        cleanupMisconfiguredUsers(getMisconfiguredUsers());
    }

    public void cleanupMisconfiguredUsers(String[] users) throws RemoteException {
        // Given bob and carol while only bob is misconfigured, only bob's profile is deleted.
        remove(ProfileFactory.USER, users, getMisconfiguredUsers());
    }

    public void cleanupMisconfiguredGroups() throws RemoteException {
        cleanupMisconfiguredGroups(getMisconfiguredGroups());
    }

    public void cleanupMisconfiguredGroups(String[] groups) throws RemoteException {
        remove("Group", groups, getMisconfiguredGroups());
    }

    public boolean isManageableRealm() {
        return false;
    }

    private static String[] missing(String[] profiles, Collection<String> realm) {
        // Keeps the order of the profiles and any duplicates. contains scans the realm list, so
        // the cost grows with the number of profiles times the number of realm names.
        List<String> missing = new ArrayList<String>();
        for (String p : profiles) {
            if (!realm.contains(p)) {
                missing.add(p);
            }
        }
        return missing.toArray(new String[0]);
    }

    private static void remove(String type, String[] names, String[] misconfigured) throws RemoteException {
        ProfileManager profiles = ProfileFactory.getProfileManager(type);
        List<String> allowed = Arrays.asList(misconfigured);
        for (String n : names) {
            if (allowed.contains(n)) {
                try {
                    // A profile already gone is skipped so the loop goes on; any other failure
                    // stops the loop, leaving later names undeleted.
                    profiles.deleteProfile(n);
                } catch (ProfileNotFoundException gone) {
                    // removed meanwhile
                }
            }
        }
    }
}
