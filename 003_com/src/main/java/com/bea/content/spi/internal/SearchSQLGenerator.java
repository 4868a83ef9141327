/*
 * Builds the SQL text and its bound values for a search over repository nodes. generateSearchInfo
 * turns the search's expression tree into a WHERE condition through condition, which recurses over
 * NOT, AND/OR branches and leaves. Each leaf value passes through comparison, then valueComparison
 * or compare. Every step appends to one shared params list in the same left-to-right order as its
 * "?" markers in the text. Search paths add an OR of LIKE prefix tests on N.FULL_PATH, and sort
 * criteria become ORDER BY terms closed by N.NODE_ID, so text and parameters must always be
 * extended together.
 */
package com.bea.content.spi.internal;

import com.bea.content.RepositoryException;
import com.bea.content.expression.ExpressionHelper;
import com.bea.content.expression.PropertyRef;
import com.bea.content.expression.Search;
import com.bea.content.expression.SortCriteria;
import com.bea.content.internal.server.common.BaseSearchSQLGenerator;
import com.bea.p13n.expression.Expression;
import com.bea.p13n.expression.operator.logical.LogicalNot;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The SQL of a metadata search over the repository's nodes: one query of CM_NODE (alias N) whose
 * conditions follow the expression tree; a property of the node (cm_nodeName, cm_path, ...) is
 * compared in its column, any other name in the values of the node's property of that name
 * (CM_PROPERTY). The search paths keep the nodes under them; the sort criteria order the rows.
 */
public class SearchSQLGenerator extends BaseSearchSQLGenerator {
    /**
     * One MIN subquery per column, in this order, for each sort property stored in CM_PROPERTY.
     * Rows therefore sort by the property's text value first, then long, double, datetime and
     * boolean, and the property name is bound once per subquery.
     */
    private static final String[] SORT_VALUE_COLUMNS =
        {"TEXT_VALUE", "LONG_VALUE", "DOUBLE_VALUE", "DATETIME_VALUE", "BOOLEAN_VALUE"};
    /**
     * Correlated prefix for EXISTS subqueries. Callers append the rest of the predicate; the
     * NODE_ID join ties each property row to the outer node row N.
     */
    private static final String PROPERTY_ROWS = "SELECT 1 FROM CM_PROPERTY P WHERE P.NODE_ID = N.NODE_ID AND ";

    public SearchSQLGenerator(Search search, boolean supportsLikeEscapeClause, String dbProductName) {
        super(search, supportsLikeEscapeClause, dbProductName);
        // The inherited value table and view names both point at CM_PROPERTY, the table every
        // property subquery here reads.
        valueTableName = "CM_PROPERTY";
        valueViewName = "CM_PROPERTY";
    }

    /** The SQL and its parameters. */
    public class Info extends BaseInfo {
        /**
         * Appends to the inherited builder and list rather than replacing them, so it is called
         * once, on a fresh Info.
         */
        void set(String text, List<Object> values) {
            sql.append(text);
            params.addAll(values);
        }
    }

    @Override
    public Info generateSearchInfo() throws RepositoryException {
        // Bind values in the order their markers appear: expression values first, then path
        // patterns, then sort property names.
        List<Object> params = new ArrayList<Object>();
        List<String> where = new ArrayList<String>();
        if (getSearch().getExpression() != null) {
            where.add(condition(getSearch().getExpression(), params));
        }
        List<String> paths = new ArrayList<String>();
        for (String path : getSearch().getSearchPaths()) {
            // A null, empty or "/" path means the whole repository. It discards the path tests
            // gathered so far and stops the loop; for example {"/", "/a"} never reaches "/a".
            if (path == null || path.length() == 0 || path.equals("/")) {
                paths.clear();
                break;
            }
            paths.add(like("N.FULL_PATH"));
            // A path containing "*" becomes a LIKE pattern through toSQLLike, keeping case. Any
            // other path is escaped and made a subtree prefix, so "/lib/docs" binds "/lib/docs/%"
            // and does not match "/lib/docs2". The "%" is added after escaping so it stays a
            // wildcard.
            params.add(path.indexOf('*') >= 0 ? toSQLLike(path, supportsLikeEscapeClause, false)
                : escape(path.endsWith("/") ? path : path + "/") + "%");
        }
        if (!paths.isEmpty()) {
            where.add("(" + String.join(" OR ", paths) + ")");
        }
        StringBuilder sql = new StringBuilder("SELECT N.NODE_ID FROM CM_NODE N");
        if (!where.isEmpty()) {
            sql.append(" WHERE ").append(String.join(" AND ", where));
        }
        // ORDER BY is always written because N.NODE_ID closes the list. Each criterion ends in ",
        // ", and the node id gives tied rows a fixed order.
        sql.append(" ORDER BY ");
        SortCriteria[] sort = getSearch().getSortCriteria();
        // Null sort criteria are treated as none, leaving only N.NODE_ID.
        for (SortCriteria sc : sort == null ? new SortCriteria[0] : sort) {
            String direction = sc.isAscending ? " ASC, " : " DESC, ";
            String column = nodeColumn(sc.propertyName);
            if (column != null) {
                sql.append(column).append(direction);
            } else if ("cm_objectClass".equals(sc.propertyName)) {
                // Object class sorts by class name, looked up through a scalar subquery on the
                // node's class id.
                sql.append("(SELECT O.OBJECT_CLASS_NAME FROM CM_OBJECT_CLASS O WHERE O.OBJECT_CLASS_ID = "
                           + "N.OBJECT_CLASS_ID)").append(direction);
            } else {
                // A node that lacks the property gets NULL in each subquery, and MIN picks a
                // single value when the property has several.
                for (String valueColumn : SORT_VALUE_COLUMNS) {
                    sql.append("(SELECT MIN(P.").append(valueColumn).append(") FROM CM_PROPERTY P WHERE ")
                       .append("P.NODE_ID = N.NODE_ID AND P.PROPERTY_NAME = ?)").append(direction);
                    params.add(sc.propertyName);
                }
            }
        }
        sql.append("N.NODE_ID");
        Info info = new Info();
        info.set(sql.toString(), params);
        return info;
    }

    /** The condition of an expression node, its values added to params. */
    private String condition(Expression expr, List<Object> params) throws RepositoryException {
        if (expr instanceof LogicalNot) {
            // A NOT wraps only its first subexpression.
            return "NOT (" + condition((Expression) expr.getSubExpression(0), params) + ")";
        }
        if (ExpressionHelper.isValidBranchNode(expr)) {
            // Any branch that is not AND is joined with OR.
            String join = getExpressionType(expr) == AND_TYPE ? " AND " : " OR ";
            List<String> parts = new ArrayList<String>();
            for (int i = 0; i < expr.getSubExpressionCount(); i++) {
                parts.add(condition((Expression) expr.getSubExpression(i), params));
            }
            return "(" + String.join(join, parts) + ")";
        }
        if (!ExpressionHelper.isValidLeafNode(expr)) {
            throw new RepositoryException(textFormatter.expressionTypeError(expr.getClass().getName()));
        }
        short type = getExpressionType(expr);
        PropertyRef ref = ExpressionHelper.getLeftHandSide(expr);
        if (ref.getPropertyName() == null) {
            throw new RepositoryException(textFormatter.nullPropertyTypeInExpression());
        }
        String name = ref.getPropertyName().toString();
        Object value = ExpressionHelper.getRightHandSide(expr);
        // Only IN and the two collection-contains operators accept a collection; any other
        // operator given one is rejected.
        boolean list = type == IN_TYPE || type == COLLECTION_CONTAINS_ANY_TYPE || type == COLLECTION_CONTAINS_ALL_TYPE;
        if (value instanceof Collection && !list) {
            throw new RepositoryException(textFormatter.listNotAllowed(getExpressionString(type), name));
        }
        // A non-collection value, null included, becomes a one-element list, so null still reaches
        // comparison.
        List<?> values = value instanceof Collection ? new ArrayList<Object>((Collection<?>) value)
            : Collections.singletonList(value);
        if (values.isEmpty()) {
            // An empty list is vacuously true for CONTAINS_ALL ("1 = 1"), while IN and
            // CONTAINS_ANY of nothing match no row ("1 = 0").
            return type == COLLECTION_CONTAINS_ALL_TYPE ? "1 = 1" : "1 = 0";
        }
        // List and contains operators test each element for equality, and only CONTAINS_ALL joins
        // the tests with AND. For example, IN {a, b} on cm_nodeName gives two equality tests on
        // N.NODE_NAME joined by OR, binding a then b.
        short op = list || type == COLLECTION_CONTAINS_TYPE ? EQUALS_TYPE : type;
        List<String> parts = new ArrayList<String>();
        for (Object v : values) {
            parts.add(comparison(name, op, v, params));
        }
        return "(" + String.join(type == COLLECTION_CONTAINS_ALL_TYPE ? " AND " : " OR ", parts) + ")";
    }

    private String comparison(String name, short op, Object value, List<Object> params) throws RepositoryException {
        // Comparing one property against another property is not supported.
        if (value instanceof PropertyRef) {
            throw new RepositoryException(textFormatter.invalidOperatorAgainstProperty(
                getExpressionString(op), value, name));
        }
        // Calendar and plain Date become Timestamp, so they bind as SQL timestamps and take the
        // DATETIME_VALUE branch in valueComparison; an existing Timestamp is kept as is.
        if (value instanceof Calendar) {
            value = new Timestamp(((Calendar) value).getTimeInMillis());
        } else if (value instanceof Date && !(value instanceof Timestamp)) {
            value = new Timestamp(((Date) value).getTime());
        }
        String column = nodeColumn(name);
        if (column != null) {
            verifyIsInstance(name, value, getPropertyTypeMap().get(name));
            // Id columns are numeric, so a string id is parsed. An unparseable id matches no node,
            // except under NOT_EQUALS, where it matches every node with an id.
            if (column.endsWith("NODE_ID") && value != null) {
                try {
                    value = Long.valueOf(value.toString());
                } catch (NumberFormatException e) {
                    return op == NOT_EQUALS_TYPE ? column + " IS NOT NULL" : "1 = 0";
                }
            }
            return compare(column, op, value, params);
        }
        if (name.equals("cm_isHierarchy") || name.equals("cm_isContent")) {
            // These flags accept only a Boolean under equals or not-equals.
            if (!(value instanceof Boolean) || (op != EQUALS_TYPE && op != NOT_EQUALS_TYPE)) {
                throw new RepositoryException(textFormatter.invalidExpressionForProperty(getExpressionString(op), name));
            }
            // Binds 0 or 1 for NODE_TYPE: cm_isHierarchy=true gives true==true, so 0;
            // cm_isContent=true gives false==true, so 1; cm_isContent=false gives false==false, so
            // 0.
            params.add(name.equals("cm_isHierarchy") == (Boolean) value ? 0 : 1);
            return "N.NODE_TYPE" + getSQLOperator(op) + "?";
        }
        if (name.equals("cm_objectClass") || name.equals("cm_objectClassInstance")) {
            // A null value tests the id column directly, as IS NULL or IS NOT NULL.
            if (value == null) {
                return compare("N.OBJECT_CLASS_ID", op, null, params);
            }
            // Any other value matches on the class name through a subquery, so LIKE works on
            // names. Both property names are handled the same way.
            return "N.OBJECT_CLASS_ID IN (SELECT O.OBJECT_CLASS_ID FROM CM_OBJECT_CLASS O WHERE "
                + compare("O.OBJECT_CLASS_NAME", op, value, params) + ")";
        }
        if (name.equals("cm_contentType") || name.equals("cm_binarySize") || name.equals("cm_binaryName")) {
            // These names are columns of CM_PROPERTY and are matched against any property row of
            // the node.
            return "EXISTS (" + PROPERTY_ROWS
                + compare("P." + getPropertyColumnMap().get(name), op, value, params) + ")";
        }
        if (name.equals("cm_value")) {
            // cm_value matches the value of any property of the node, with no name restriction.
            return "EXISTS (" + PROPERTY_ROWS + valueComparison(op, value, params) + ")";
        }
        // Any remaining mapped name is a column that none of the branches above handles, so it is
        // rejected.
        if (getPropertyColumnMap().containsKey(name)) {
            throw new RepositoryException(textFormatter.invalidExpressionForProperty(getExpressionString(op), name));
        }
        // For a named property, "= null" means the node has no row of that name with VALUE_INDEX
        // >= 0, and "!= null" means it has one; other operators are rejected.
        if (value == null) {
            if (op != EQUALS_TYPE && op != NOT_EQUALS_TYPE) {
                throw new RepositoryException(textFormatter.invalidExpressionForProperty(getExpressionString(op), name));
            }
            params.add(name);
            return (op == EQUALS_TYPE ? "NOT " : "") + "EXISTS (" + PROPERTY_ROWS
                + "P.PROPERTY_NAME = ? AND P.VALUE_INDEX >= 0)";
        }
        params.add(name);
        // The name is bound before valueComparison adds the value, matching the text order
        // "PROPERTY_NAME = ? AND ...".
        return "EXISTS (" + PROPERTY_ROWS + "P.PROPERTY_NAME = ? AND " + valueComparison(op, value, params) + ")";
    }

    /** A comparison of a property value: in the column of the value's type. */
    private String valueComparison(short op, Object value, List<Object> params) throws RepositoryException {
        // A number may be stored as long or double, so both columns are tested and the number is
        // bound twice. A number under LIKE falls through to the final error.
        if (value instanceof Number && op != LIKE_TYPE && op != LIKE_IGNORE_CASE_TYPE) {
            return "(" + compare("P.LONG_VALUE", op, value, params) + " OR "
                + compare("P.DOUBLE_VALUE", op, value, params) + ")";
        }
        if (value instanceof Boolean) {
            return compare("P.BOOLEAN_VALUE", op, value, params);
        }
        if (value instanceof Timestamp) {
            return compare("P.DATETIME_VALUE", op, value, params);
        }
        if (value instanceof String) {
            return compare("P.TEXT_VALUE", op, value, params);
        }
        // Also reached by a null cm_value, because this method has no null branch.
        throw new RepositoryException(textFormatter.classValueMismatchError(
            "cm_value", "Boolean, Number, String, Timestamp", value == null ? "null" : value.getClass().getName()));
    }

    private String compare(String column, short op, Object value, List<Object> params) throws RepositoryException {
        // Null is allowed only under equals or not-equals, becoming IS NULL or IS NOT NULL with no
        // bound value.
        if (value == null) {
            if (op == EQUALS_TYPE || op == NOT_EQUALS_TYPE) {
                return column + (op == EQUALS_TYPE ? " IS NULL" : " IS NOT NULL");
            }
            throw new RepositoryException(textFormatter.invalidExpressionForProperty(getExpressionString(op), column));
        }
        if (op == LIKE_TYPE || op == LIKE_IGNORE_CASE_TYPE) {
            if (!(value instanceof String)) {
                throw new RepositoryException(textFormatter.invalidOperatorAgainstProperty(
                    getExpressionString(op), value.getClass().getName(), column));
            }
            params.add(toSQLLike((String) value, supportsLikeEscapeClause, op == LIKE_IGNORE_CASE_TYPE));
            // The ignore-case form wraps the column in the inherited toUpper function, and
            // toSQLLike is told to fold the pattern to match.
            return like(op == LIKE_IGNORE_CASE_TYPE ? toUpper + "(" + column + ")" : column);
        }
        // Booleans are bound as 1 or 0 to suit integer columns.
        params.add(value instanceof Boolean ? Integer.valueOf((Boolean) value ? 1 : 0) : value);
        return column + getSQLOperator(op) + "?";
    }

    private String like(String column) {
        // Adds the ESCAPE clause only when the database supports it and the inherited
        // addEscapeClause is set. escape uses the same test, so patterns are escaped exactly where
        // the SQL declares the escape character.
        return column + " LIKE ?" + (supportsLikeEscapeClause && addEscapeClause ? " ESCAPE '\\'" : "");
    }

    /** The text as a LIKE pattern that matches only itself. */
    private String escape(String text) {
        return supportsLikeEscapeClause && addEscapeClause ? RepositoryStore.escapeLike(text) : text;
    }

    /** The CM_NODE column of a property of the node itself, or null. */
    private String nodeColumn(String name) {
        // Only these eight columns live on CM_NODE. Other mapped names, such as the binary
        // metadata columns, return null here and are handled as CM_PROPERTY columns in comparison.
        String column = getPropertyColumnMap().get(name);
        if (column == null) {
            return null;
        }
        switch (column) {
            case "NODE_ID":
            case "PARENT_NODE_ID":
            case "NODE_NAME":
            case "FULL_PATH":
            case "CREATED_BY":
            case "CM_CREATION_DATE":
            case "MODIFIED_BY":
            case "CM_MODIFIED_DATE":
                return "N." + column;
            default:
                return null;
        }
    }
}
