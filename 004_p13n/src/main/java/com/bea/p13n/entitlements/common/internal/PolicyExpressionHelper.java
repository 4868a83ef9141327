package com.bea.p13n.entitlements.common.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Role expressions: terms joined by "|", a role holding when one term holds. Usr(name) holds for
 * the user of that name, Grp(name) for the members of the group, None() for nobody; for
 * example "Usr(alice)|Grp(Sales)".
 */
public final class PolicyExpressionHelper {
    private static final String NONE = "None()";

    private PolicyExpressionHelper() {
    }

    /** An expression that is valid and holds for nobody. */
    public static String getValidUnusedPredicate() {
        return NONE;
    }

    /** The expression of the users and groups (None() if there are neither). */
    public static String toEntExpr(Collection users, Collection groups) {
        StringBuilder sb = new StringBuilder();
        for (Object u : users == null ? new ArrayList<Object>() : users) {
            sb.append(sb.length() == 0 ? "" : "|").append("Usr(").append(u).append(')');
        }
        for (Object g : groups == null ? new ArrayList<Object>() : groups) {
            sb.append(sb.length() == 0 ? "" : "|").append("Grp(").append(g).append(')');
        }
        return sb.length() == 0 ? NONE : sb.toString();
    }

    public static List getUsersFromEntExpr(String expression) {
        return terms(expression, "Usr");
    }

    public static List getGroupsFromEntExpr(String expression) {
        return terms(expression, "Grp");
    }

    /** Whether the expression holds for the user with these groups. */
    public static boolean isSatisfied(String expression, String user, Collection<String> groups) {
        return terms(expression, "Usr").contains(user) || terms(expression, "Grp").stream().anyMatch(groups::contains);
    }

    private static List<String> terms(String expression, String kind) {
        List<String> names = new ArrayList<String>();
        for (String term : expression.split("\\|")) {
            term = term.trim();
            int open = term.indexOf('(');
            if (open <= 0 || !term.endsWith(")")) {
                throw new IllegalArgumentException("Not a role expression: " + expression);
            }
            String k = term.substring(0, open);
            if (!k.equals("Usr") && !k.equals("Grp") && !term.equals(NONE)) {
                throw new IllegalArgumentException("Unknown term " + term + " in " + expression);
            }
            if (k.equals(kind)) {
                names.add(term.substring(open + 1, term.length() - 1).trim());
            }
        }
        return names;
    }
}
