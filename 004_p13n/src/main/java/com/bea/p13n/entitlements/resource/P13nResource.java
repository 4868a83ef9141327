package com.bea.p13n.entitlements.resource;

import java.util.Arrays;
import java.util.Objects;

import weblogic.security.spi.Resource;

/**
 * A personalization resource: enterprise application, web application, resource name (a
 * tab-separated path) and capability, in a scope. Equal resources have the same class, scope
 * seed and names, and the same parents (the capability and library resource their parent
 * chain started from); the string form names the scope and the names, and is the key under
 * which role and security policies are kept. A role resource also carries the security resource that
 * policies on it are written for.
 */
public abstract class P13nResource implements Resource {
    /** Stands for "no parent" where a parent is remembered. */
    protected static final Resource NO_PARENT = () -> null;
    private static final String[] NAMES = {"application", "webapp", "resource", "capability", "scope"};

    protected String resStr;
    protected Resource parent;
    protected String initialCapability = "";
    protected String libraryResourceId;
    private String[] keys = {"", "", "", ""};
    private int hash;
    private SecurityResource securityResource;

    protected P13nResource() {
    }

    protected P13nResource(SecurityResource securityResource, String libraryResourceId, String initialCapability) {
        this.securityResource = securityResource;
        this.libraryResourceId = libraryResourceId;
        this.initialCapability = initialCapability == null ? "" : initialCapability;
    }

    /** Sets the names (a null name is empty) and the seed that tells scopes apart. */
    protected void init(String[] names, int hashSeed) {
        keys = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            keys[i] = names[i] == null ? "" : names[i];
        }
        hash = 31 * hashSeed + Arrays.hashCode(keys);
    }

    public abstract int getResourceScope();

    public String getEntAppName() {
        return keys[0];
    }

    public String getWebAppName() {
        return keys[1];
    }

    public String getResourceName() {
        return keys[2];
    }

    public String getCapabilityName() {
        return keys[3];
    }

    public SecurityResource getSecurityResource() {
        return securityResource;
    }

    public void setSecurityResource(SecurityResource securityResource) {
        this.securityResource = securityResource;
    }

    /**
     * Sets the capability the parent chain started from and the library resource it goes to. The
     * scope is the one the resource was made with; it is given for the reader.
     */
    public void setInitialValues(String initialCapability, String libraryResourceId, String scope) {
        this.initialCapability = initialCapability == null ? "" : initialCapability;
        this.libraryResourceId = libraryResourceId;
    }

    /** For example "type=<p13n>, scope=5, application=portal, webapp=, resource=a\tb, capability=". */
    protected void writeResourceString(StringBuffer buf) {
        buf.append("type=<p13n>, scope=").append(getResourceScope());
        for (int i = 0; i < keys.length; i++) {
            buf.append(", ").append(NAMES[i]).append('=').append(keys[i]);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        P13nResource r = (P13nResource) o;
        return hash == r.hash && Arrays.equals(keys, r.keys) && initialCapability.equals(r.initialCapability)
                && Objects.equals(libraryResourceId, r.libraryResourceId);
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
