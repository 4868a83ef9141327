/*
 * Pairs one role element with the policy elements that name it, as a serializable value that the
 * reference store builds and reads.
 */
package com.bea.p13n.entitlements.management.internal.policyref;

import java.io.Serializable;
import java.util.List;

/** A role and the security policies that name it. */
public class PolicyRefItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private final ResourceElement resourceElement;
    private final List<PolicyElement> policyElementList;

    public PolicyRefItem(ResourceElement resourceElement, List<PolicyElement> policyElementList) {
        this.resourceElement = resourceElement;
        // The given list is kept as it is, not copied, so later changes by its owner show in the
        // item.
        this.policyElementList = policyElementList;
    }

    public ResourceElement getResourceElement() {
        return resourceElement;
    }

    public List<PolicyElement> getPolicyElementList() {
        return policyElementList;
    }

    @Override
    public String toString() {
        return resourceElement + " " + policyElementList;
    }
}
