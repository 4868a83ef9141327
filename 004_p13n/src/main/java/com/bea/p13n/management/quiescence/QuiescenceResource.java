package com.bea.p13n.management.quiescence;

import java.io.Serializable;
import java.util.Objects;

/**
 * A resource a quiescence mode can affect: a capability of a resource of a web application of
 * an enterprise application; a missing name means the whole level above.
 */
public class QuiescenceResource implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String entAppName;
    private final String webAppName;
    private final String resourceId;
    private final String capability;

    public QuiescenceResource(String entAppName, String webAppName, String resourceId, String capability) {
        this.entAppName = entAppName;
        this.webAppName = webAppName;
        this.resourceId = resourceId;
        this.capability = capability;
    }

    public String getNonNullEntAppName() {
        return nonNull(entAppName);
    }

    public String getNonNullWebAppName() {
        return nonNull(webAppName);
    }

    public String getNonNullResourceId() {
        return nonNull(resourceId);
    }

    public String getNonNullCapability() {
        return nonNull(capability);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QuiescenceResource)) {
            return false;
        }
        QuiescenceResource r = (QuiescenceResource) o;
        return toString().equals(r.toString());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getNonNullEntAppName(), getNonNullWebAppName(), getNonNullResourceId(), getNonNullCapability());
    }

    @Override
    public String toString() {
        return getNonNullEntAppName() + "/" + getNonNullWebAppName() + "/" + getNonNullResourceId() + "/"
                + getNonNullCapability();
    }
}
