/*
 * Supplies a fixed role-provider setting that turns role predicate text input off.
 */
package com.bea.p13n.security;

import com.bea.p13n.security.internal.RoleSecurityProviderConfig;

public class RoleSecurityProviderConfigStub implements RoleSecurityProviderConfig {

	public boolean getRolePredicateTextInputEnabled() {
		return false;
	}
}
