/*
 * Says where a credential entry applies by an application name and a web application name, either
 * of which may be null. Equality and hashing cover both names, so scopes can serve as keys.
 */
package com.bea.p13n.security.management.credentials;

import java.io.Serializable;
import java.util.Objects;

import com.bea.p13n.util.HashCodeUtil;

/**
 * Where a credential entry applies: a web application of an application, a whole application
 * (web application null) or everywhere (both null).
 */
public class Scope implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String applicationName;
    private final String webAppName;

    public Scope(String applicationName, String webAppName) {
        this.applicationName = applicationName;
        this.webAppName = webAppName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getWebAppName() {
        return webAppName;
    }

    /**
     * Two null names match, so the everywhere scope equals any other scope whose names are both
     * null.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Scope)) {
            return false;
        }
        Scope s = (Scope) o;
        return Objects.equals(applicationName, s.applicationName) && Objects.equals(webAppName, s.webAppName);
    }

    public int hashCode() {
        return HashCodeUtil.hash(HashCodeUtil.hash(23, applicationName), webAppName);
    }

    /**
     * Null names print as "null", so the everywhere scope shows as null/null.
     */
    public String toString() {
        return applicationName + "/" + webAppName;
    }
}
