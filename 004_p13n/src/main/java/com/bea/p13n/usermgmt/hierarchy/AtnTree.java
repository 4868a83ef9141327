package com.bea.p13n.usermgmt.hierarchy;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The groups of an authentication provider as a tree: "everyone" at the top, each group below
 * the groups that hold it (a group no group holds is right below everyone).
 */
public class AtnTree {
    public static final String EVERYONE = "everyone";
    /** A group query for the groups right below a group. */
    public static final int CHILDREN = 0;
    /** A group query for all groups below a group. */
    public static final int DESCENDANTS = 1;

    private final Map<String, Set<String>> children = new LinkedHashMap<String, Set<String>>();

    /** The tree of the groups, each with the groups that hold it (empty: none). */
    public AtnTree(Map<String, Collection<String>> parentsOfGroups) {
        children.put(EVERYONE, new HashSet<String>());
        for (Map.Entry<String, Collection<String>> e : parentsOfGroups.entrySet()) {
            Collection<String> parents = e.getValue().isEmpty() ? Collections.singleton(EVERYONE) : e.getValue();
            for (String p : parents) {
                children.computeIfAbsent(p, k -> new HashSet<String>()).add(e.getKey());
            }
        }
    }

    /**
     * The groups right below (CHILDREN) or anywhere below (DESCENDANTS) the group (null: everyone)
     * whose names match the regular expression (null: all).
     */
    public Set<String> groupQuery(String groupName, int queryType, String regex) {
        Set<String> found = new HashSet<String>();
        collect(groupName == null ? EVERYONE : groupName, queryType == DESCENDANTS, found);
        if (regex != null) {
            found.removeIf(g -> !g.matches(regex));
        }
        return found;
    }

    private void collect(String group, boolean deep, Set<String> found) {
        for (String c : getChildren(group)) {
            if (found.add(c) && deep) {
                collect(c, true, found);
            }
        }
    }

    /** Whether the group is anywhere below the other. */
    public boolean hasSubGroup(String group, String other) {
        return groupQuery(other, DESCENDANTS, null).contains(group);
    }

    public boolean hasChildren(String group) {
        return !getChildren(group).isEmpty();
    }

    public Set<String> getChildren(String group) {
        Set<String> c = children.get(group);
        return c == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(c);
    }
}
