/*
 * Checks the defaults of the two security provider configuration stubs: the authentication stub
 * names Admin and PortalSystemAdministrator for creating users and deleting groups and reserves no
 * users, and both stubs turn predicate text input off.
 */
package com.bea.p13n.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SecurityProviderConfigStubTest {
    @Test
    public void theDefaultsLetThePortalsAdministratorsManageUsersAndGroups() {
        AtnSecurityProviderConfigStub atn = new AtnSecurityProviderConfigStub();
        String[] admins = {"Admin", "PortalSystemAdministrator"};
        assertArrayEquals(admins, atn.getUserCreateRoles());
        assertArrayEquals(admins, atn.getGroupDeleteRoles());
        assertNull(atn.getReservedUsers());
        assertFalse(atn.getPredicateTextInputEnabled());
        assertFalse(new RoleSecurityProviderConfigStub().getRolePredicateTextInputEnabled());
    }
}
