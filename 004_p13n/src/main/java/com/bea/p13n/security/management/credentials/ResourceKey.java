/*
 * Binds credential entries to a resource by pairing a Scope with a resource id; keys with equal
 * scope and id are equal and hash alike, so a key can be used in maps and sets.
 */
package com.bea.p13n.security.management.credentials;

import java.io.Serializable;
import java.util.Objects;

import com.bea.p13n.util.HashCodeUtil;

/** A resource that credential entries are bound to: its scope and its id. */
public class ResourceKey implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Scope scope;
    private final String resourceId;

    public ResourceKey(Scope scope, String resourceId) {
        this.scope = scope;
        this.resourceId = resourceId;
    }

    /**
     * Builds the scope from the two names, so new ResourceKey("app", "web", "r") equals new
     * ResourceKey(new Scope("app", "web"), "r").
     */
    public ResourceKey(String applicationName, String webAppName, String resourceId) {
        this(new Scope(applicationName, webAppName), resourceId);
    }

    public Scope getScope() {
        return scope;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * Objects.equals lets a null scope or id match null on the other side.
     */
    public boolean equals(Object o) {
        return o instanceof ResourceKey && Objects.equals(scope, ((ResourceKey) o).scope)
                && Objects.equals(resourceId, ((ResourceKey) o).resourceId);
    }

    public int hashCode() {
        return HashCodeUtil.hash(HashCodeUtil.hash(23, scope), resourceId);
    }

    public String toString() {
        return scope + ":" + resourceId;
    }
}
