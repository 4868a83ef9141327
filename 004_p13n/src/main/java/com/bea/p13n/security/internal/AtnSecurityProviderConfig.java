package com.bea.p13n.security.internal;

/**
 * Settings of the authentication provider: who may create, read, update and delete users and
 * groups (by role; by default the portal's administrators), and which users and groups are
 * reserved or protected.
 */
public interface AtnSecurityProviderConfig {
    String[] DEFAULT_ADMIN_ROLES = {"Admin", "PortalSystemAdministrator"};
    String[] DEFAULT_GROUP_CREATE_ROLES = DEFAULT_ADMIN_ROLES;
    String[] DEFAULT_GROUP_READ_ROLES = DEFAULT_ADMIN_ROLES;
    String[] DEFAULT_GROUP_UPDATE_ROLES = DEFAULT_ADMIN_ROLES;
    String[] DEFAULT_GROUP_DELETE_ROLES = DEFAULT_ADMIN_ROLES;
    String[] DEFAULT_USER_CREATE_ROLES = DEFAULT_ADMIN_ROLES;
    String[] DEFAULT_USER_READ_ROLES = DEFAULT_ADMIN_ROLES;
    String[] DEFAULT_USER_UPDATE_ROLES = DEFAULT_ADMIN_ROLES;
    String[] DEFAULT_USER_DELETE_ROLES = DEFAULT_ADMIN_ROLES;

    boolean getPredicateTextInputEnabled();
    String[] getGroupCreateRoles();
    String[] getGroupReadRoles();
    String[] getGroupUpdateRoles();
    String[] getGroupDeleteRoles();
    String[] getUserCreateRoles();
    String[] getUserReadRoles();
    String[] getUserUpdateRoles();
    String[] getUserDeleteRoles();
    String[] getReservedUsers();
    String[] getProtectedUsers();
    String[] getReservedGroups();
    String[] getProtectedGroups();
}
