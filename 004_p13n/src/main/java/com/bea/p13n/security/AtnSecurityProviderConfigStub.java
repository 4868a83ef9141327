/*
 * Supplies fixed authentication-provider settings: predicate text input is off, each group and
 * user create, read, update and delete getter returns the matching DEFAULT_ role array inherited
 * through the interface, and the reserved and protected lists are null.
 */
package com.bea.p13n.security;

import com.bea.p13n.security.internal.AtnSecurityProviderConfig;

public class AtnSecurityProviderConfigStub implements AtnSecurityProviderConfig {

	public boolean getPredicateTextInputEnabled() {
		return false;
	}
	public String[] getGroupCreateRoles() {
		return DEFAULT_GROUP_CREATE_ROLES;
	}
	public String[] getGroupReadRoles() {
		return DEFAULT_GROUP_READ_ROLES;
	}
	public String[] getGroupUpdateRoles() {
		return DEFAULT_GROUP_UPDATE_ROLES;
	}
	public String[] getGroupDeleteRoles() {
		return DEFAULT_GROUP_DELETE_ROLES;
	}
	public String[] getUserCreateRoles() {
		return DEFAULT_USER_CREATE_ROLES;
	}
	public String[] getUserReadRoles() {
		return DEFAULT_USER_READ_ROLES;
	}
	public String[] getUserUpdateRoles() {
		return DEFAULT_USER_UPDATE_ROLES;
	}
	public String[] getUserDeleteRoles() {
		return DEFAULT_USER_DELETE_ROLES;
	}
	/**
	 * All four reserved and protected getters return null rather than an empty array, so callers
	 * must check for null before iterating.
	 */
	public String[] getReservedUsers() {
		return null;
	}
	public String[] getProtectedUsers() {
		return null;
	}
	public String[] getReservedGroups() {
		return null;
	}
	public String[] getProtectedGroups() {
		return null;
	}
}
