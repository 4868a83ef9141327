package com.bea.p13n.security.internal;

/** Settings of the role mapping provider. */
public interface RoleSecurityProviderConfig {
    boolean getRolePredicateTextInputEnabled();
}
