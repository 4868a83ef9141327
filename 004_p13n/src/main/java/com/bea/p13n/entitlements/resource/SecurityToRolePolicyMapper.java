package com.bea.p13n.entitlements.resource;

/**
 * The scopes of personalization resources. A role resource's scope decides its parent (see
 * P13nCachedResource); security and library resources carry security policies.
 */
public final class SecurityToRolePolicyMapper {
    public static final int GLOBAL_SCOPE = 0;
    public static final int APPLICATION_SCOPE = 1;
    public static final int WEBAPP_SCOPE = 2;
    public static final int HIERARCHY_SCOPE = 3;
    public static final int LEAF_SCOPE = 4;
    public static final int ENTAPP_SCOPE = 5;
    public static final int SECURITY_SCOPE = 6;
    public static final int LIBRARY_SCOPE = 7;

    private SecurityToRolePolicyMapper() {
    }
}
