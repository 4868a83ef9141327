/*
 * Orders content nodes by a list of sort criteria, checked one at a time until one tells the two
 * nodes apart. For each criterion, the built-in node fields named in the shared standardProperties
 * map are tried first, then the node's own property of that name. A missing value sorts first in
 * ascending order and last in descending order. Authorization failures while reading properties
 * become unchecked exceptions, so the comparator can be handed to ordinary sorting code. Equality
 * and hashing treat the criteria as an unordered collection that may hold repeats.
 */
package com.bea.content.manager.sort;

import com.bea.content.AuthorizationException;
import com.bea.content.Node;
import com.bea.content.Property;
import com.bea.content.expression.SortCriteria;
import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;

public class NodeComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 982734231134L;
    private static final Debug debug = Debug.getInstance(NodeComparator.class);
    /**
     * Criteria in priority order; when null, compareProperties reports every pair of nodes as
     * equal.
     */
    protected SortCriteria[] sortCriteria = null;
    // names of the built-in node properties, filled by the constructors
    private static HashMap<String, String> standardProperties = new HashMap<String, String>();

    /**
     * Maps a built-in property name to the matching node field. It returns null for a null node or
     * name, for a name not in standardProperties, and for any name without a branch below; a null
     * result sends compareProperties on to the node's own property lookup.
     */
    private Object getStandardPropertyValue(Node node, String name) {
        if (node == null || name == null)
            return null;
        // Only the presence of the key is checked; the stored values are never read.
        if (standardProperties.get(name) == null)
            return null;
        if (name.equals("cm_uid"))
            return node.getId().getUid();
        if (name.equals("cm_parent_uid"))
            return node.getParentId().getUid();
        if (name.equals("cm_createdDate"))
            return node.getCreatedDate();
        if (name.equals("cm_createdBy"))
            return node.getCreatedBy();
        if (name.equals("cm_modifiedDate"))
            return node.getModifiedDate();
        if (name.equals("cm_modifiedBy"))
            return node.getModifiedBy();
        if (name.equals("cm_nodeName"))
            return node.getName();
        if (name.equals("cm_path"))
            return node.getPath();
        if (name.equals("cm_objectClass")) {
            // Guards the name lookup so a node without an object class yields null rather than
            // failing.
            if (node.getObjectClass() == null)
                return null;
            else
                return node.getObjectClass().getName();
        }
        return null;
    }

    /**
     * Each constructor puts the same keys into the static map, which all instances share, so
     * repeated construction leaves its contents unchanged.
     */
    public NodeComparator() {
        standardProperties.put("cm_uid", "...");
        standardProperties.put("cm_parent_uid", "...");
        standardProperties.put("cm_createdDate", "...");
        standardProperties.put("cm_createdBy", "...");
        standardProperties.put("cm_modifiedDate", "...");
        standardProperties.put("cm_modifiedBy", "...");
        standardProperties.put("cm_nodeName", "...");
        standardProperties.put("cm_path", "...");
        standardProperties.put("cm_lifeCycleStatus", "...");
        standardProperties.put("cm_objectClass", "...");
    }

    public NodeComparator(SortCriteria[] sortCrit) {
        standardProperties.put("cm_uid", "...");
        standardProperties.put("cm_parent_uid", "...");
        standardProperties.put("cm_createdDate", "...");
        standardProperties.put("cm_createdBy", "...");
        standardProperties.put("cm_modifiedDate", "...");
        standardProperties.put("cm_modifiedBy", "...");
        standardProperties.put("cm_nodeName", "...");
        standardProperties.put("cm_path", "...");
        standardProperties.put("cm_lifeCycleStatus", "...");
        standardProperties.put("cm_objectClass", "...");
        this.sortCriteria = sortCrit;
    }

    /**
     * Delegates entirely to compareProperties; compareNodeName is not reached through this path.
     */
    public int compare(Object node1, Object node2) {
        return compareProperties(node1, node2);
    }

    /**
     * Compares case-insensitively by upper-casing both names with the default locale, so "apple"
     * and "APPLE" compare as 0.
     */
    public int compareNodeName(Object node1, Object node2) {
        return ((Node) node1).getName().toUpperCase().compareTo(((Node) node2).getName().toUpperCase());
    }

    /**
     * This is the public comparator where Properties Based sorting is
     * implemented using all the sort criteria.
     */
    public int compareProperties(Object node1, Object node2) {
        if (this.sortCriteria == null)
            return 0;
        Node n1 = (Node) node1;
        Node n2 = (Node) node2;
        // Criteria are checked in array order and the first one that separates the nodes decides,
        // so earlier entries take priority.
        for (SortCriteria sort : this.sortCriteria) {
            debug.out("SortCriteria is : ", sort);
            try {
                // Use standard properties first if present
                Object st_value1 = getStandardPropertyValue(n1, sort.propertyName);
                Object st_value2 = getStandardPropertyValue(n2, sort.propertyName);
                if (debug.ON)
                    debug.out("Standard Property Value : " + (st_value1 != null ? st_value1 : "NULL") + ", "
                            + (st_value2 != null ? st_value2 : "NULL"));
                // Taken when at least one node has a built-in value. A null on one side sorts that
                // node first when ascending: with st_value1 null, ascending returns -1 and
                // descending returns 1.
                if (st_value1 != null || st_value2 != null) {
                    if (st_value1 == null)
                        return sort.isAscending ? -1 : 1;
                    if (st_value2 == null)
                        return sort.isAscending ? 1 : -1;
                    // Negating the result flips the order for descending: a compareTo of -1
                    // becomes 1. Equal values move on to the next criterion without consulting the
                    // node property. If either value is not Comparable, control falls through to
                    // the property lookup below.
                    if ((st_value1 instanceof Comparable) && (st_value2 instanceof Comparable)) {
                        int result = ((Comparable) st_value1).compareTo(st_value2);
                        if (result != 0)
                            return sort.isAscending ? result : result * -1;
					continue;
                    }
                }
                Property n1Prop = n1.getProperty(sort.propertyName);
                Property n2Prop = n2.getProperty(sort.propertyName);
                if (debug.ON)
                    debug.out("Implicit Property Value : " + n1Prop + ", " + n2Prop);
                // Neither node has the property, so this criterion cannot separate them and the
                // next one is tried.
                if (n1Prop == null && n2Prop == null)
                    continue;
                if (n1Prop == null) {
                    return sort.isAscending ? -1 : 1;
                } else if (n2Prop == null)
                    return sort.isAscending ? 1 : -1;

                int result;
                // Value comparison is delegated to PropertyValueComparator, with a new instance
                // for each criterion that reaches this point.
                PropertyValueComparator nodeComp = new PropertyValueComparator();

                result = nodeComp.compare(n1Prop.getValue(), n2Prop.getValue());
                if (result == 0)
                    continue;

                return sort.isAscending ? result : result * -1;
            } catch (AuthorizationException e) {
                // Wraps the checked AuthorizationException because Comparator.compare cannot
                // declare it; the original is kept as the cause.
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        // If all properties have compared equal.
        return 0;
    }

    /**
     * The order of the criteria is ignored. The lengths must match, and each criterion here must
     * occur as many times in the other array as it does here.
     */
    public boolean equals(Object comp) {
        // For example, [a,b,a] and [a,a,b] are equal, while for [a,b,b] and [a,a,b] the lengths
        // match but b occurs 2 times against 1, so the result is false.
        if (!(comp instanceof NodeComparator))
            return false;
        NodeComparator nc = (NodeComparator) comp;
        // Two null criteria arrays are equal; one null and one non-null array are not.
        if (sortCriteria == null || nc.sortCriteria == null)
            return sortCriteria == nc.sortCriteria;
        if (sortCriteria.length != nc.sortCriteria.length)
            return false;
        for (SortCriteria sc : sortCriteria) {
            boolean found = false;
            for (SortCriteria nsc : nc.sortCriteria) {
                if (sc.equals(nsc))
                    {found = true;break;}
            }
            if (!found)
                return false;
            if (count(sortCriteria, sc) != count(nc.sortCriteria, sc))
                return false;
        }
        return true;
    }

    /**
     * Counts entries with sc.equals, the same test equals uses to match criteria.
     */
    private static int count(SortCriteria[] criteria, SortCriteria sc) {
        int n = 0;
        for (SortCriteria c : criteria) {
            if (sc.equals(c))
                n++;
        }
        return n;
    }

    /**
     * Summing the criterion hashes ignores order but counts repeats, so comparators that are equal
     * under equals get the same hash; null criteria hash to 0.
     */
    public int hashCode() {
        int result = 0;
        if (sortCriteria == null)
            return result;
        for (SortCriteria sc : sortCriteria) {
            result += sc.hashCode();
        }
        return result;
    }

}
