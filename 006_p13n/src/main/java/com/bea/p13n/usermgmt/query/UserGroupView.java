package com.bea.p13n.usermgmt.query;

import com.bea.p13n.security.management.authentication.AtnManagerProxy;
import com.bea.p13n.usermgmt.internal.AtnProxyHelper;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

/**
 * This is the base class for all views that are shown in the Visitor Browser.
 * It contains behavior common to all subclasses
 *
 */

public abstract class UserGroupView implements Comparable<UserGroupView>, Serializable {
	
	/**
	 * Separator between the provider's unique name and the member name in toString and hashCode.
	 * For example, provider "P" and group "admins" give "P::admins".
	 */
	public static final String PROVIDER_SCOPE = "::";

	/**
     * The name of this user or group.
     */
    private final String name;

    /**
     * The name of the authenticator that contains this user.
     */
    private final String providerName;

    /**
     * Create a user group instance.
     *
     * @param name     the name of the user or group
     * @param provider the name of the authentication provider that this user
     * or group is from
     */
    public UserGroupView(String name, String provider) {
        this.name = name;
        this.providerName = provider;
    }

    /**
     * Return the name of this user.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Return the name of the authentication provider
     * that this user is from.
     */
    public String getProviderName() {
        return this.providerName;
    }

    /**
     * Return the description of this user or group.
     * Custom realms are permitted to store a short description of each user or group
     */
    public abstract String getDescription();

    /**
     * Return the authenticator that contains this user or group.
     */
    protected AtnManagerProxy getProvider() {
        return AtnProxyHelper.getAtnProxy(this.providerName);
    }

    
    /**
     * Resolves the provider on every call, so toString and hashCode only work while AtnProxyHelper
     * can find providerName.
     */
    private String getUniqueName() {
    	return this.getProvider().getUniqueName() + PROVIDER_SCOPE + name;
    }

    /**
     * @return uniqueName
     */
    @Override
    public String toString() {
        return getUniqueName();
    }

    /**
     * Returns the hashcode value for this user or group.
     */
    @Override
    public int hashCode() {
        return this.getUniqueName().hashCode();
    }

    /**
     * Compare this user or group with a new one.
     */
    public int compareTo(UserGroupView that) {
        // Orders by name first and uses the provider name only to break a tie. Both use plain
        // String order, which is case-sensitive and ignores locale.
        int result = this.name.compareTo(that.name);
        if (result == 0) {
            // strict matches
            result = this.getProviderName().compareTo(that.getProviderName());
        }
        return result;
    }

    /**
     * Compares user names and group names
     */
    public static class Comparator implements java.util.Comparator<UserGroupView> {

        private Collator collator;

        /**
         * Uses the locale's default collator, so this comparator can order names differently from
         * compareTo.
         */
        public Comparator(Locale locale) {
            this.collator = Collator.getInstance(locale);
        }

        public Comparator(Collator disiredCollator) {
            this.collator = disiredCollator;
        }
        
        public int compare(UserGroupView first, UserGroupView second) {
            // Same name-then-provider order as compareTo, but locale-aware through the collator.
            int result = collator.compare(first.name, second.name);
            if (result == 0) {
                // strict matches
                result = collator.compare(first.getProviderName(), second.getProviderName());
            }
            return result;
        }
    }
    
}
