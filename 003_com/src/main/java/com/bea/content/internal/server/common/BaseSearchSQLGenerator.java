/*
 * Turns search expression trees into SQL for a content repository. Static helpers classify an
 * Expression into a short type code, invert that code for negation, and map it to an SQL operator
 * or a text form. A subclass's generateSearchInfo builds a BaseInfo holding the SQL text and its
 * ordered bind values, and prepare binds them into a PreparedStatement. Each instance carries its
 * own copies of the default property-to-column and property-to-type maps, plus the database
 * product name. That name, the LIKE escape flag and textColumnSize decide how LIKE patterns are
 * escaped and whether valueTableName or valueViewName is queried.
 */
package com.bea.content.internal.server.common;

import com.bea.content.RepositoryException;
import com.bea.content.expression.CollectionContainsAny;
import com.bea.content.expression.ContainedIn;
import com.bea.content.expression.Search;
import com.bea.content.repo.i18n.RepoExceptionTextFormatter;
import com.bea.p13n.expression.Expression;
import com.bea.p13n.expression.operator.collection.CollectionContains;
import com.bea.p13n.expression.operator.collection.CollectionContainsAll;
import com.bea.p13n.expression.operator.comparative.Equals;
import com.bea.p13n.expression.operator.comparative.GreaterOrEquals;
import com.bea.p13n.expression.operator.comparative.GreaterThan;
import com.bea.p13n.expression.operator.comparative.LessOrEquals;
import com.bea.p13n.expression.operator.comparative.LessThan;
import com.bea.p13n.expression.operator.comparative.NotEquals;
import com.bea.p13n.expression.operator.logical.LogicalAnd;
import com.bea.p13n.expression.operator.logical.LogicalMultiAnd;
import com.bea.p13n.expression.operator.logical.LogicalMultiOr;
import com.bea.p13n.expression.operator.logical.LogicalNot;
import com.bea.p13n.expression.operator.logical.LogicalOr;
import com.bea.p13n.expression.operator.string.StringLike;
import com.bea.p13n.util.debug.Debug;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BaseSearchSQLGenerator {
    /**
     * Supplies the localized messages for the RepositoryExceptions thrown by the type lookups and
     * verifyIsInstance.
     */
    public static final RepoExceptionTextFormatter textFormatter = new RepoExceptionTextFormatter();

    private static final Debug DEBUG = Debug.getInstance(BaseSearchSQLGenerator.class);

    /**
     * When true, shouldAddNullClause also reports IN, contains-any and both LIKE types, not only
     * NOT_EQUALS; it is protected, so a subclass may switch it while building a negated branch.
     */
    protected boolean logicalNotMode = false;
    public static final int GENERATE_FULL_QUERY = 1;
    public static final int GENERATE_EXPRESSION_ONLY = 2;
    public static String externalSQL = null;
    public static List externalParams = null;


    // maps to hold column name and types corresponding to
    // default cm properties
    protected static final Map<String, String> defPropertyColumnMap =
        new HashMap<String, String>();
    /**
     * Has the same keys as defPropertyColumnMap and gives the Java class expected for each default
     * property's value, e.g. Timestamp for cm_createdDate and Number for cm_binarySize.
     */
    public static final Map<String, Class> defPropertyTypeMap =
        new HashMap<String, Class>();

    static {
        defPropertyColumnMap.put(
            "cm_uid", "NODE_ID");
        defPropertyTypeMap.put(
            "cm_uid", String.class);
        defPropertyColumnMap.put(
            "cm_parent_uid", "PARENT_NODE_ID");
        defPropertyTypeMap.put(
            "cm_parent_uid", String.class);
        defPropertyColumnMap.put(
            "cm_createdDate", "CM_CREATION_DATE");
        defPropertyTypeMap.put(
            "cm_createdDate", Timestamp.class);
        defPropertyColumnMap.put(
            "cm_createdBy", "CREATED_BY");
        defPropertyTypeMap.put(
            "cm_createdBy", String.class);
        defPropertyColumnMap.put(
            "cm_modifiedDate", "CM_MODIFIED_DATE");
        defPropertyTypeMap.put(
            "cm_modifiedDate", Timestamp.class);
        defPropertyColumnMap.put(
            "cm_modifiedBy", "MODIFIED_BY");
        defPropertyTypeMap.put(
            "cm_modifiedBy", String.class);
        defPropertyColumnMap.put(
            "cm_nodeName", "NODE_NAME");
        defPropertyTypeMap.put(
            "cm_nodeName", String.class);
        defPropertyColumnMap.put(
            "cm_path", "FULL_PATH");
        defPropertyTypeMap.put(
            "cm_path", String.class);
        defPropertyColumnMap.put(
            "cm_lifeCycleStatus", "LIFECYCLE_STATUS");
        defPropertyTypeMap.put(
            "cm_lifeCycleStatus", Number.class);
        // cm_isHierarchy and cm_isContent share NODE_TYPE, and cm_objectClass and
        // cm_objectClassInstance share OBJECT_CLASS_ID, so a column name alone does not identify
        // the property.
        defPropertyColumnMap.put(
            "cm_isHierarchy", "NODE_TYPE");
        defPropertyTypeMap.put(
            "cm_isHierarchy", Boolean.class);
        defPropertyColumnMap.put(
            "cm_isContent", "NODE_TYPE");
        defPropertyTypeMap.put(
            "cm_isContent", Boolean.class);
        defPropertyColumnMap.put(
            "cm_objectClass", "OBJECT_CLASS_ID");
        defPropertyTypeMap.put(
            "cm_objectClass", String.class);
        defPropertyColumnMap.put(
            "cm_objectClassInstance", "OBJECT_CLASS_ID");
        defPropertyTypeMap.put(
            "cm_objectClassInstance", String.class);
        defPropertyColumnMap.put(
            "cm_contentType", "BLOB_CONTENT_TYPE");
        defPropertyTypeMap.put(
            "cm_contentType", String.class);
        defPropertyColumnMap.put(
            "cm_binarySize", "BLOB_FILE_SIZE");
        defPropertyTypeMap.put(
            "cm_binarySize", Number.class);
        defPropertyColumnMap.put(
            "cm_binaryName", "BLOB_FILE_NAME");
        defPropertyTypeMap.put(
            "cm_binaryName", String.class);
        // Unlike the other entries, cm_value maps to the literal "*" rather than to a column name.
        defPropertyColumnMap.put(
            "cm_value", "*");
        defPropertyTypeMap.put(
            "cm_value", String.class);

    }

    /**
     * Both start null and are returned as they stand by determineTableToUse, so a subclass must
     * set them before that method's result is used.
     */
    protected String valueTableName = null;
    protected String valueViewName = null;

    // per-instance copies of the default property column and type maps

    protected Map<String, String> propertyColumnMap;
    /**
     * getPropertyColumnMap and getPropertyTypeMap hand out these maps directly, so a caller's
     * changes affect this generator but never the static defaults.
     */
    protected Map<String, Class> propertyTypeMap;

    /**
     * Passed by callers to toSQLLike to choose between escaping wildcard characters and plainly
     * remapping them.
     */
    protected boolean supportsLikeEscapeClause;

    protected boolean addEscapeClause;

    public static String toUpper = "UPPER";

    private Search search;

    /**
     * Compared with equalsIgnoreCase in isMySQL, isSybase and isSqlServer, so it must be non-null;
     * the constructor already calls it through addEscapeClause, so a null name fails at
     * construction.
     */
    private String dbProductName;

    // Database identifiers ----------------------
    protected static final String MYSQL = "mysql";
    /**
     * A product name equal to "sql server" (any case) counts as SYBASE, while the full SQLSERVER
     * string counts separately; isSybase and isSqlServer never both match.
     */
    public static final String SYBASE = "sql server";
    public static final String SQLSERVER = "Microsoft SQL Server";

    /**
     * At -1 every String length, even 0, is >= the size, so determineTableToUse sends every string
     * comparison it checks to valueViewName until setTextColumnSize is called.
     */
    private int textColumnSize = -1;

    /**
     * dbProductName must be assigned before the last step, because addEscapeClause reads it.
     */
    public BaseSearchSQLGenerator(Search search,
                                  boolean supportsLikeEscapeClause,
                                  String dbProductName) {
        this.propertyColumnMap = new HashMap<String, String>(defPropertyColumnMap);
        this.propertyTypeMap = new HashMap<String, Class>(defPropertyTypeMap);
        this.search = search;
        this.supportsLikeEscapeClause = supportsLikeEscapeClause;
        this.dbProductName = dbProductName;
        this.addEscapeClause = addEscapeClause();
    }

    /**
     * Builds the SQL text and its parameter list; prepare calls it once for each statement it
     * creates.
     */
    public abstract BaseInfo generateSearchInfo() throws RepositoryException;

    /**
     * Returns a read-only view over the shared static map rather than a copy.
     */
    public static Map<String, String> getDefaultPropertyColumnMap() {
        return Collections.unmodifiableMap(defPropertyColumnMap);
    }

    public static Map<String, Class> getDefPropertyTypeMap() {
        return Collections.unmodifiableMap(defPropertyTypeMap);
    }

    public Map<String, String> getPropertyColumnMap() {
        return propertyColumnMap;
    }

    public Map<String, Class> getPropertyTypeMap() {
        return propertyTypeMap;
    }

    public boolean isSupportsLikeEscapeClause() {
        return supportsLikeEscapeClause;
    }

    public void setSupportsLikeEscapeClause(boolean supportsLikeEscapeClause) {
        this.supportsLikeEscapeClause = supportsLikeEscapeClause;
    }

    public Search getSearch() {
        return search;
    }

    public void setSearch(Search search) {
        this.search = search;
    }


    // These static short constants will be used to
    // determine the type of expression. Each of them
    // gets translated into a certain string expression
    // in the WHERE clause.

    public static final short NOT_EQUALS_TYPE = 1;
    public static final short EQUALS_TYPE = 2;
    public static final short GREATER_THAN_TYPE = 3;
    public static final short LESS_THAN_TYPE = 4;
    public static final short GREATER_OR_EQUALS_TYPE = 5;
    public static final short LESS_OR_EQUALS_TYPE = 6;
    public static final short LIKE_TYPE = 7;
    public static final short LIKE_IGNORE_CASE_TYPE = 15;
    public static final short COLLECTION_CONTAINS_TYPE = 8;
    public static final short COLLECTION_CONTAINS_ALL_TYPE = 9;
    public static final short COLLECTION_CONTAINS_ANY_TYPE = 14;
    public static final short IN_TYPE = 13;
    /**
     * AND, OR and NOT have no entry in getSQLOperator, which throws for them; only
     * getExpressionString handles them.
     */
    public static final short AND_TYPE = 10;
    public static final short OR_TYPE = 11;
    public static final short NOT_TYPE = 12;

    // convenience method for determining op type
    public static short getExpressionType(Expression expr)
        throws RepositoryException {
        // The first matching instanceof test decides, so the order of the tests matters if an
        // expression class passes more than one; -1 is never returned because every other path
        // assigns a code or throws.
        short ret = -1;

        if (expr == null) {
            throw new RepositoryException(
                textFormatter.nullExpressionError());
        }

        if (expr instanceof NotEquals) {
            ret = NOT_EQUALS_TYPE;
        } else if (expr instanceof Equals) {
            ret = EQUALS_TYPE;
        } else if (expr instanceof GreaterThan) {
            ret = GREATER_THAN_TYPE;
        } else if (expr instanceof LessThan) {
            ret = LESS_THAN_TYPE;
        } else if (expr instanceof GreaterOrEquals) {
            ret = GREATER_OR_EQUALS_TYPE;
        } else if (expr instanceof LessOrEquals) {
            ret = LESS_OR_EQUALS_TYPE;
        } else if (expr instanceof StringLike) {
            if (((StringLike)expr).isCaseInsensitiveMatch())
                ret = LIKE_IGNORE_CASE_TYPE;
            else
                ret = LIKE_TYPE;
        } else if (expr instanceof CollectionContains) {
            ret = COLLECTION_CONTAINS_TYPE;
        } else if (expr instanceof CollectionContainsAll) {
            ret = COLLECTION_CONTAINS_ALL_TYPE;
        } else if (expr instanceof CollectionContainsAny) {
            ret = COLLECTION_CONTAINS_ANY_TYPE;
        } else if (expr instanceof ContainedIn) {
            ret = IN_TYPE;
        } else if (
            (expr instanceof LogicalAnd) ||
                (expr instanceof LogicalMultiAnd)) {
            ret = AND_TYPE;
        } else if (
            (expr instanceof LogicalOr) ||
                (expr instanceof LogicalMultiOr)) {
            ret = OR_TYPE;
        } else if (expr instanceof LogicalNot) {
            ret = NOT_TYPE;
        } else {
            throw new RepositoryException(
                textFormatter.expressionTypeError(
                    expr.getClass().getName()));
        }
        return ret;
    }


    /**
     * Gives the comparison that matches the negation of a type, e.g. NOT (x >= 5) becomes x < 5
     * via LESS_THAN_TYPE. LIKE, case-insensitive LIKE, contains-all, contains-any and IN come back
     * unchanged, and logical types throw.
     */
    public static short getReverseExprType(short type)
        throws RepositoryException {
        switch (type) {
            case NOT_EQUALS_TYPE:
                return EQUALS_TYPE;

            case EQUALS_TYPE:
                return NOT_EQUALS_TYPE;

            case GREATER_OR_EQUALS_TYPE:
                return LESS_THAN_TYPE;

            case LESS_THAN_TYPE:
                return GREATER_OR_EQUALS_TYPE;

            case GREATER_THAN_TYPE:
                return LESS_OR_EQUALS_TYPE;

            case LESS_OR_EQUALS_TYPE:
                return GREATER_THAN_TYPE;

            case LIKE_TYPE:
                // XXX: not handling this. add new expression type
                // say NOT_LIKE
                return type;

            case COLLECTION_CONTAINS_TYPE:
                // XXX: need to handle this, i think we need new expression
                // type such as NOT_CONTAINS
                return NOT_EQUALS_TYPE;

            case COLLECTION_CONTAINS_ALL_TYPE:

                // XXX: need to handle this, i think we need new expression
                // type such as NOT_CONTAINS_ALL
                return type;

            case COLLECTION_CONTAINS_ANY_TYPE:
                // XXX: This is true in some cases for example name contains
                // any 'a','b'. But when it comes to collection properties
                // then it is not true because if we have to do a not of
                // a <property contains any value from a,b> then
                // it has to result in <property not contains a and<"&&"> property not contains b>
                // i think we need new expression type such as NOT_CONTAINS_ANY
                // XXX is this for in also similar impact?
                return type;

            case LIKE_IGNORE_CASE_TYPE:
                return type;

            case IN_TYPE:
                return type;

            default:
                throw new RepositoryException(
                    textFormatter.expressionTypeError(String.valueOf(type)));
        }
    }


    /**
     * Each operator is padded with spaces so it can be placed directly between a column and a
     * placeholder. Both LIKE types share " LIKE ", so case folding has to come from the pattern,
     * as in toSQLLike. A single contains becomes " = ", and the three set-valued types become " IN
     * ".
     */
    public static String getSQLOperator(short type)
        throws RepositoryException {
        switch (type) {
            case NOT_EQUALS_TYPE:
                return " <> ";

            case EQUALS_TYPE:
                return " = ";

            case GREATER_OR_EQUALS_TYPE:
                return " >= ";

            case LESS_THAN_TYPE:
                return " < ";

            case LESS_OR_EQUALS_TYPE:
                return " <= ";

            case GREATER_THAN_TYPE:
                return " > ";

            case LIKE_TYPE:
            case LIKE_IGNORE_CASE_TYPE:
                return " LIKE ";

            case COLLECTION_CONTAINS_TYPE:
                return " = ";

            case IN_TYPE:
            case COLLECTION_CONTAINS_ALL_TYPE:
            case COLLECTION_CONTAINS_ANY_TYPE:
                return " IN ";

            default:
                throw new RepositoryException(
                    textFormatter.expressionTypeError(String.valueOf(type)));
        }
    }

    /**
     * Gives the expression-language spelling of each type, including the logical types that
     * getSQLOperator rejects.
     */
    public static String getExpressionString(short type)
        throws RepositoryException {
        switch (type) {
            case NOT_EQUALS_TYPE:
                return "!=";

            case EQUALS_TYPE:
                return "==";

            case GREATER_OR_EQUALS_TYPE:
                return ">=";

            case LESS_THAN_TYPE:
                return "<";

            case LESS_OR_EQUALS_TYPE:
                return "<=";

            case GREATER_THAN_TYPE:
                return ">";

            case LIKE_TYPE:
            case LIKE_IGNORE_CASE_TYPE:
                return "like";

            case COLLECTION_CONTAINS_TYPE:
                return "contains";

            case COLLECTION_CONTAINS_ALL_TYPE:
                return "containsall";

            case COLLECTION_CONTAINS_ANY_TYPE:
                return "containsany";

            case IN_TYPE:
                return "in";

            case NOT_TYPE:
                return "not";

            case AND_TYPE:
                return "&&";

            case OR_TYPE:
                return "||";

            default:
                throw new RepositoryException(
                    textFormatter.expressionTypeError(String.valueOf(type)));
        }
    }

    /**
     * Values are bound from index 1 in list order, so the params list must line up one-to-one with
     * the '?' markers in the SQL. On success the caller owns the statement and must close it; the
     * connection is never closed here.
     */
    public PreparedStatement prepare(Connection con)
        throws RepositoryException {
        PreparedStatement stmt = null;
        try {
            BaseInfo info = generateSearchInfo();
            stmt = con.prepareStatement(info.getSQL().toString());
            Iterator iterator = info.params.iterator();
            int i = 1;
            while (iterator.hasNext()) {
                Object o = iterator.next();
                // setNull needs an SQL type, so a bare null entry is bound as a VARCHAR null,
                // while a NullParameter supplies its own type.
                if (o == null)
                    o = new NullParameter(Types.VARCHAR);
                if (o instanceof NullParameter) {
                    stmt.setNull(i, ((NullParameter)o).type);
                } else
                    stmt.setObject(i, o);
                i++;
            }
            return stmt;
        } catch (Exception ex) {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ignore) {
            }
            throw new RepositoryException(ex);
        }
    }

    /**
     * A null value passes. For a Collection, each non-null element is checked and null elements
     * are skipped; e.g. name cm_binarySize with Number.class and [5, "x"] throws on "x". The
     * collection object itself is never tested against cl.
     */
    public static void verifyIsInstance(String name, Object val, Class cl)
        throws RepositoryException {
        if (val != null) {
            if (val instanceof Collection) {
                for (Iterator it = ((Collection)val).iterator();
                     it.hasNext();) {
                    val = it.next();
                    if ((val != null) && (!cl.isInstance(val)))
                        throw new RepositoryException(
                            textFormatter.classValueMismatchError(
                                name, cl.getName(),
                                val.getClass().getName()));
                }
            } else {
                if (!cl.isInstance(val))
                    throw new RepositoryException(
                        textFormatter.classValueMismatchError(
                            name, cl.getName(),
                            val.getClass().getName()));
            }
        }
    }

    /**
     * In SQL, comparing a NULL column gives unknown rather than true, so rows whose column is NULL
     * drop out of col <> 'a' and of negated IN or LIKE tests. True is returned only for a non-null
     * value, e.g. NOT_EQUALS with "a" always, IN with a list only in logicalNotMode.
     */
    protected boolean shouldAddNullClause(short exprType, Object val) {
        if ((val != null) && (
            (exprType == NOT_EQUALS_TYPE) || (logicalNotMode && (
                (exprType == IN_TYPE) ||
                    (exprType == COLLECTION_CONTAINS_ANY_TYPE) ||
                    (exprType == LIKE_TYPE) || (exprType == LIKE_IGNORE_CASE_TYPE)
            )))) {
            return true;
        }
        return false;
    }

    /**
     * Upper-cases first when caseInsensitive, then rewrites user wildcards '*' and '?' into SQL
     * '%' and '_'. Null comes back as null before anything else runs, and orig is captured only
     * when debugging is on.
     */
    public String toSQLLike(String input, boolean supportsLikeEscapeClause, boolean caseInsensitive) {
        if (input == null) return input;
        String orig = null;
        if (DEBUG.ON) {
            orig = input;
        }

        if (caseInsensitive) input = input.toUpperCase();

        // Escaping branch: literal '%' and '_' are escaped as "\%" and "\_", or as "[%]" and "[_]"
        // when isSybase; e.g. "a_b*" becomes "a\_b%". A backslash pair becomes one escaped
        // backslash and the second is skipped. A lone backslash adds nothing itself but makes a
        // following '*' or '?' literal, so "\*x" becomes "*x".
        if (supportsLikeEscapeClause) {
            StringBuilder sb = new StringBuilder(input.length());
            for (int i = 0; i < input.length(); i++) {
                if (input.charAt(i) == '\\') {
                    if ((i + 1 < input.length()) && (input.charAt(i + 1) == '\\')) {
                        if (isSybase()) {
                            sb.append("[\\]");
                        } else {
                            sb.append("\\\\");
                        }
                        i++;
                    }
                } else if (input.charAt(i) == '%') {

                    if (isSybase()) {
                        sb.append("[%]");
                    } else {
                        sb.append("\\%");
                    }

                } else if (input.charAt(i) == '_') {
                    if (isSybase()) {
                        sb.append("[_]");
                    } else {
                        sb.append("\\_");
                    }
                } else if (input.charAt(i) == '*') {
                    if ((i != 0) && (
                        input.charAt(i - 1) == '\\')) {
                        sb.append('*');
                    } else {
                        sb.append('%');
                    }
                } else if (input.charAt(i) == '?') {
                    if ((i != 0) && (
                        input.charAt(i - 1) == '\\')) {
                        sb.append('?');
                    } else {
                        sb.append('_');
                    }
                } else if (input.charAt(i) == '[' && (isSybase() || isSqlServer())) {
                    sb.append("[[]");
                } else {
                    sb.append(input.charAt(i));
                }
            }
            input = sb.toString();
        } else {
            // no escape clause support: map wildcards directly
            input = input.replace('%', '_');
            if (input.indexOf('*') >= 0)
                input = input.replace('*', '%');
            if (input.indexOf('?') >= 0)
                input = input.replace('?', '_');
        }
        DEBUG.out("toSQLLike:: original : '" + orig + "', returning : '" +
            input + "'");
        return input;
    }

    /**
     * For IN, contains-any and contains-all the value must be a Collection because it is cast
     * without a check. With textColumnSize 254, a list holding any String of 254 or more
     * characters selects valueViewName. A null or non-String value for the other types keeps
     * valueTableName.
     */
    protected String determineTableToUse(short exprType, Object value) {
        String table = valueTableName;
        if (value == null) return valueTableName;

        if (exprType == IN_TYPE ||
            exprType == COLLECTION_CONTAINS_ANY_TYPE ||
            exprType == COLLECTION_CONTAINS_ALL_TYPE) {

            Iterator<?> it = ((Collection<?>)value).iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof String) {
                    if (o.toString().length() >= getTextColumnSize())
                        return valueViewName;
                }
            }
            return table;
        }
        if (!(value instanceof String)) return table;
        String s = value.toString();
        // A long string in an equality, contains or LIKE test, e.g. 300 characters with size 254,
        // goes to valueViewName.
        if ((exprType == EQUALS_TYPE ||
            exprType == NOT_EQUALS_TYPE ||
            exprType == LIKE_TYPE ||
            exprType == LIKE_IGNORE_CASE_TYPE ||
            exprType == COLLECTION_CONTAINS_TYPE) &&
            s.length() >= getTextColumnSize()) {
            return valueViewName;
        }

        if (exprType == LIKE_TYPE ||
            exprType == LIKE_IGNORE_CASE_TYPE) {
            // A '*' anywhere except the last position selects the view whatever the length, e.g.
            // "a*b" or "*ab"; the check is on the raw pattern before toSQLLike.
            if (s.length() > 0 && s.substring(0, s.length() - 1).indexOf("*") != -1) {
                return valueViewName;
            }
            // A single trailing '*', e.g. "abc*", keeps the plain table while the string is
            // shorter than textColumnSize.
            if (s.endsWith("*")) {
                if (s.length() < getTextColumnSize()) {
                    return table;
                } else {
                    return valueViewName;
                }
            }
        }
        return table;
    }

    /**
     * Carries a java.sql.Types code so that prepare can call setNull with the right type; toString
     * gives a readable label and falls back to "null OtherSQLType" for codes not listed.
     */
    public static class NullParameter {
        public int type;

        public NullParameter(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            switch (type) {
                case Types.BIT:
                    return "null Bit";
                case Types.TINYINT:
                    return "null TinyInt";
                case Types.SMALLINT:
                    return "null SmallInt";
                case Types.INTEGER:
                    return "null Integer";
                case Types.BIGINT:
                    return "null BigInt";
                case Types.FLOAT:
                    return "null Float";
                case Types.REAL:
                    return "null Real";
                case Types.DOUBLE:
                    return "null Double";
                case Types.NUMERIC:
                    return "null Numeric";
                case Types.DECIMAL:
                    return "null Decimal";
                case Types.CHAR:
                    return "null Char";
                case Types.VARCHAR:
                    return "null Varchar";
                case Types.LONGVARCHAR:
                    return "null LongVarchar";
                case Types.DATE:
                    return "null Date";
                case Types.TIME:
                    return "null Time";
                case Types.TIMESTAMP:
                    return "null Timestamp";
                case Types.BOOLEAN:
                    return "null Boolean";
            }
            return "null OtherSQLType";
        }
    }

    /**
     * An inner class, so each instance is tied to the generator that created it. params must stay
     * in the same order as the placeholders appended to sql, and fromBufAliasPosition starts at -1
     * until a subclass records a position.
     */
    public class BaseInfo {

        protected List<Object> params = new LinkedList<Object>();
        protected StringBuffer sql = new StringBuffer();
        protected StringBuffer conditionBuf = new StringBuffer();
        protected int fromBufAliasPosition = -1;

        /**
         * The test is textual: the string must contain '(', ')' and upper-case "SELECT" anywhere,
         * so "(SELECT X FROM T) A" gives true, a lowercase "select" gives false, and null gives
         * false.
         */
        protected boolean isAliasTableAnInlineView(String aliasTable) {
            boolean inlineView = false;
            if (aliasTable != null)
                if ((aliasTable.indexOf('(') != -1)
                    && (aliasTable.indexOf(')') != -1)
                    && (aliasTable.indexOf("SELECT") != -1)) {
                    return true;
                }
            return inlineView;
        }

        /**
         * Only acts when "SELECT DISTINCT" appears; it then removes every "DISTINCT" and turns
         * each newline-wrapped UNION into UNION ALL, because a plain UNION also removes
         * duplicates. E.g. "SELECT DISTINCT A\nUNION\nSELECT DISTINCT B" keeps duplicate rows
         * afterwards.
         */
        protected String removeDistinct(String table) {
            if (table.indexOf("SELECT DISTINCT") == -1) {
                return table;
            }
            table = table.replaceAll("DISTINCT", "");
            table = table.replaceAll("\nUNION\n", "\nUNION ALL\n");
            return table;
        }

        public StringBuffer getSQL() {
            return sql;
        }

        public List getParams() {
            return params;
        }

        public StringBuffer getConditionBuf() {
            return conditionBuf;
        }

        public int getFromBufAliasPosition() {
            return fromBufAliasPosition;
        }
    }


    /**
     * Holds one column, operator code and value; subConditionMap is a raw map that stays null
     * until setSubConditionMap is called.
     */
    protected class Condition {
        protected String col;
        protected short exprType;
        protected Object value;

        protected Map subConditionMap;

        public Condition(String col, short exprType, Object value) {
            this.col = col;
            this.exprType = exprType;
            this.value = value;
        }

        public Map getSubConditionMap() {
            return subConditionMap;
        }

        public void setSubConditionMap(Map subConditionMap) {
            this.subConditionMap = subConditionMap;
        }

        public String getColumn() {
            return col;
        }

        public Object getValue() {
            return value;
        }

        public short getExprType() {
            return exprType;
        }
    }

    /**
     * Gives false when the product name matches MYSQL or SYBASE and true for anything else,
     * SQLSERVER included; the constructor computes it once, so a later change to the name would
     * not update it.
     */
    private boolean addEscapeClause() {
        boolean addEscape = true;
        if (isMySQL() || isSybase()) {
            addEscape = false;
        }
        return addEscape;
    }

    /**
     * Matches only the exact word "mysql" in any case; a longer product string would not count.
     */
    protected boolean isMySQL() {
        return dbProductName.equalsIgnoreCase(MYSQL);
    }

    private boolean isSybase() {
        return dbProductName.equalsIgnoreCase(SYBASE);
    }

    private boolean isSqlServer() {
        return dbProductName.equalsIgnoreCase(SQLSERVER);
    }

    public int getTextColumnSize() {
        return textColumnSize;
    }

    /**
     * Must be set before determineTableToUse is relied on, since the -1 default sends string
     * comparisons to the view.
     */
    public void setTextColumnSize(int textColumnSize) {
        this.textColumnSize = textColumnSize;
    }
}
