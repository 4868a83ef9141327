package com.bea.p13n.delegation.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A delegated administration role and the roles delegated below it. A role may do what the roles
 * below it may do.
 */
public class DelegationHierarchy {
    private final String name;
    private final List<DelegationHierarchy> children = new ArrayList<DelegationHierarchy>();

    public DelegationHierarchy(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<DelegationHierarchy> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void addChild(DelegationHierarchy child) {
        children.add(child);
    }

    /** The role of that name in this tree, or null. */
    public DelegationHierarchy find(String roleName) {
        if (name.equals(roleName)) {
            return this;
        }
        for (DelegationHierarchy c : children) {
            DelegationHierarchy found = c.find(roleName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Adds the names of this role and of every role below it. */
    public void collectNames(Set<String> names) {
        names.add(name);
        for (DelegationHierarchy c : children) {
            c.collectNames(names);
        }
    }

    @Override
    public String toString() {
        return children.isEmpty() ? name : name + children;
    }
}
