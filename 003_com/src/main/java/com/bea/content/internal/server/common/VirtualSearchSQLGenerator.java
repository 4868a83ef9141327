/*
 * Translates a content Search expression into SQL text over the virtual repository tables, plus a
 * parameter list in placeholder order. parseExpression walks the expression tree. Leaves become
 * conditions, and the children of an AND are folded into one Info that collects FROM tables, joins
 * and conditions. Each child of an OR becomes a separate full query joined by UNION, and a negated
 * subtree flips the shared logicalNotMode flag while it is parsed. A property with a column
 * mapping goes to the explicit handler; any other name is matched as a named row through the value
 * tables. The inner Info class assigns table aliases, and its generateWhereClause and generateSQL
 * must run after all tables and conditions are added, because they read the final alias set.
 */
package com.bea.content.internal.server.common;

import com.bea.content.RepositoryException;
import com.bea.content.expression.ExpressionHelper;
import com.bea.content.expression.PropertyRef;
import com.bea.content.expression.Search;
import com.bea.p13n.expression.Expression;
import com.bea.p13n.expression.operator.logical.LogicalNot;
import com.bea.p13n.util.debug.Debug;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class to generate SQL from a Search object based on a virtual repository.
 */
public class VirtualSearchSQLGenerator extends BaseSearchSQLGenerator {
    private static final Debug DEBUG = Debug.getInstance(VirtualSearchSQLGenerator.class);
    
    /**
     * Table name that appendTable recognises in order to give an R<n> alias; cm_role conditions
     * append it and then refer to its ROLE_NAME column.
     */
    private String roleTable = "CMV_NODE_ASSIGNED_ROLE";


    /**
     * Demonstration entry point: parses a sample expression that mixes a numeric comparison, an IN
     * list and an OR on cm_role, then prints the generated SQL and parameters.
     */
    public static void main(String[] args) {

        String expression =
            "age > 10 && (city in ('calcutta','boulder') || cm_role = 'Admin')";
        Search search = new Search(expression);
        VirtualSearchSQLGenerator vs = new VirtualSearchSQLGenerator(search,true, "pointbase");
        try {
            Info info = vs.generateSearchInfo();
            System.out.println("sql : "+ info.sql);
            System.out.println("params :"+ info.params);
        } catch (RepositoryException e) {
            e.printStackTrace();  
        }
        
    }
    
    /**
     * Adds the virtual-only properties to the inherited name-to-column and name-to-type maps.
     * parseLeafNode sends a property to handleExplicitPropertyExpression only when it has a column
     * entry, and the type entry is what the version and node columns are checked against.
     */
    public VirtualSearchSQLGenerator(Search search, boolean supportsLikeEscapeClause, String dbProductName) {
        super(search, supportsLikeEscapeClause, dbProductName);
        
        // additional mappings for virtual properties
        this.getPropertyColumnMap().put("cm_version", "NODE_VERSION_ID");
        this.getPropertyTypeMap().put("cm_version", String.class);
        this.getPropertyColumnMap().put("cm_role", "ROLE_NAME");
        this.getPropertyTypeMap().put("cm_role", String.class);
        this.getPropertyColumnMap().put("cm_checkedOut", "IS_LOCKED");
        this.getPropertyTypeMap().put("cm_checkedOut", Boolean.class);
        this.getPropertyColumnMap().put("cm_versionComment", "VERSION_COMMENT");
        this.getPropertyTypeMap().put("cm_versionComment", String.class);
        this.getPropertyColumnMap().put("cm_assignedToUser", "ASSIGNED_TO_USER_NAME");
        this.getPropertyTypeMap().put("cm_assignedToUser", String.class);
        // cm_latestVersion needs a column entry so that it is routed to the explicit handler, but
        // that handler builds its SQL through appendLatestVersionSQL and never uses this column
        // name.
        this.getPropertyColumnMap().put("cm_latestVersion", "NODE_VERSION_ID"); // special case
        this.getPropertyTypeMap().put("cm_latestVersion", Boolean.class);
        this.getPropertyColumnMap().put("cm_linkedNode_uid", "LINKED_NODE_UID");
        this.getPropertyTypeMap().put("cm_linkedNode_uid", String.class);
        this.getPropertyColumnMap().put("cm_nestedGroup_uid", "NESTED_GROUP_ID");
        this.getPropertyTypeMap().put("cm_nestedGroup_uid", String.class);
        
        // value view and table used for virtual repositories
        valueViewName = "CMV_VALUE_V";
        // These replace the inherited names; valueTableName is what the explicit handler passes to
        // appendTable for content-type, binary and link properties.
        valueTableName = "CMV_VALUE";
    }


    /**
     * Returns an empty Info when the search has no expression; otherwise the whole tree is parsed
     * as a full query, so the result carries finished SQL and its parameters in placeholder order.
     */
    @Override
    public Info generateSearchInfo() throws RepositoryException {
        if (getSearch().getExpression() == null) {
            return new Info();
        }
        DEBUG.out(">>> Search Expression : " + getSearch().getExpression());
        Info info =  parseExpression(null, getSearch().getExpression(), GENERATE_FULL_QUERY);    
        if (DEBUG.ON) {
            DEBUG.out(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            DEBUG.out(">>>>>> FINAL RESULT : \n" + info.sql);
            DEBUG.out(">>>>>> PARAMS (" + info.params.size() + ") : "+ info.params);
            DEBUG.out(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            // externalSQL and externalParams are filled only when debugging is on.
            externalSQL = info.getSQL().toString();
            externalParams = info.getParams();
        }
        return info;
    }

    /**
     * Dispatches on node kind. A LogicalNot produces no SQL itself: it inverts logicalNotMode,
     * parses its single child under that mode and inverts it back. Two nested NOTs therefore
     * cancel, and the flag is restored for siblings parsed afterwards.
     */
    protected Info parseExpression(Info parentInfo, Expression expr, int queryType) throws RepositoryException {
        if (expr instanceof LogicalNot) {
            // flip the setting
            logicalNotMode = !logicalNotMode;
            Info i = parseExpression(parentInfo, (Expression)expr.getSubExpression(0), queryType);
            logicalNotMode = !logicalNotMode;
            return i;
            
        } else if (ExpressionHelper.isValidLeafNode(expr)) {
            return parseLeafNode(parentInfo, expr, queryType);
        } else if (ExpressionHelper.isValidBranchNode(expr)) {
            return parseBranchNode(parentInfo, expr, queryType);
        } else {
            // Anything that is neither a NOT, a valid leaf nor a valid branch is rejected, with
            // its class name in the message.
            throw new RepositoryException(textFormatter.expressionTypeError(expr.getClass().getName()));
        }
    }


    /**
     * Builds SQL for AND and OR nodes. With GENERATE_FULL_QUERY the AND case also finishes the
     * query. With GENERATE_EXPRESSION_ONLY its tables and conditions are only merged into
     * parentInfo, which lets nested ANDs share one FROM and WHERE.
     */
    protected Info parseBranchNode(Info parentInfo, Expression expr, int queryType)
            throws RepositoryException {

    	short exprType = getExpressionType(expr);

        // only AND (10) and OR (11) branches are supported
        if(exprType != AND_TYPE &&
            exprType != OR_TYPE) {
            throw new RepositoryException(textFormatter.branchExpressionError(expr.getClass().getName()));
        }

        // A null parent starts a fresh query; otherwise OR output and AND conditions go straight
        // into the caller's Info.
        Info info = (parentInfo == null) ? new Info() : parentInfo;
        int numKids = expr.getSubExpressionCount();

        DEBUG.out("BranchNodeParse, subExpressionCount : " + numKids);
        DEBUG.out("Expression : " + expr);
        
        // Each OR child is a complete SELECT of its own. For a || b || c the text becomes sqlA
        // UNION sqlB UNION sqlC, and the parameter lists are concatenated in the same order as
        // their placeholders.
        if(exprType == OR_TYPE) {
            for(int i = 0; i < numKids; i++) {
                DEBUG.out("OR_TYPE, subExpresssion ("+i+") :" + expr.getSubExpression(i));
                Info in = parseExpression(null, (Expression)expr.getSubExpression(i), GENERATE_FULL_QUERY);
                info.sql.append(in.sql);
                info.params.addAll(in.params);
                if(i < numKids-1){
                    info.sql.append("\nUNION\n");
                }
            }

        } else if(exprType == AND_TYPE) {
            // Marks that this child opened a NOT, so the flag is flipped back once the child is
            // handled and the next sibling sees the outer mode.
            boolean undoNotMode = false;

            for (int i = 0; i < numKids; i++) {
                Expression ex = (Expression)expr.getSubExpression(i);
                DEBUG.out("AND_TYPE, subExpresssion ("+i+") :" + expr.getSubExpression(i));
                short exType = getExpressionType(ex);

                // A NOT child is unwrapped here rather than through parseExpression, so that an OR
                // under the NOT is still recognised below and embedded as an inline view.
                if (exType == NOT_TYPE) {
                    logicalNotMode = !logicalNotMode;
                    DEBUG.out("**** Setting logicalNotMode :" + logicalNotMode);
                    ex = (Expression)ex.getSubExpression(0);
                    exType = getExpressionType(ex);
                    undoNotMode = true;
                }

                // An OR child is embedded as an inline view: its UNION query is parenthesised and
                // appended to the FROM list, and generateWhereClause later joins it to the outer
                // node and version.
                if(exType == OR_TYPE) {
                	Info in = parseExpression(null, ex, GENERATE_FULL_QUERY);
                    StringBuffer sql = new StringBuffer("\n(").append(in.sql).append(')');
                    info.appendTable(sql.toString());
                    // figure out where to add the params of the inline view appropriately
                    int paramAddIndex = 0;
                    // Placeholders in the FROM list come before those of the WHERE clause, so the
                    // view's parameters must follow only those of earlier views. Example: an
                    // earlier view contributed two '?' and one leaf condition already added a
                    // parameter. The prefix up to the new view then holds two '?', so the new
                    // parameters go in at index 2, ahead of the condition parameter.
                    String subStr = info.fromBuf.substring(0,info.fromBufAliasPosition);
                    for (int q=0;q<subStr.length(); q++) {
                        if (subStr.charAt(q) == '?') {
                            paramAddIndex++;
                        }
                    }
                    info.params.addAll(paramAddIndex,in.params);
                } else {
                	// Leaves and nested ANDs write their tables and conditions directly into this
                	// Info.
                	parseExpression(info, ex, GENERATE_EXPRESSION_ONLY);
                }

                // undo the not mode
                if (undoNotMode) {
                    undoNotMode = false;
                    logicalNotMode = !logicalNotMode;
                    DEBUG.out("**** Unset logicalNotMode :", logicalNotMode);
                }
            }

            // Only top level can reach here
            if (queryType == GENERATE_FULL_QUERY) {
                // The joins are derived from the final alias map, so the where clause is built
                // only after every child has appended its tables, and before generateSQL copies
                // whereBuf.
                info.generateWhereClause();
                info.generateSQL();
            }
        }

        return info;
    }


    /**
     * Turns one comparison into conditions. Under logicalNotMode the operator is first replaced by
     * getReverseExprType, before any checks. A leaf at the top of the tree, or directly under an
     * OR, gets its own Info and yields a finished query. Under an AND it adds to parentInfo and
     * returns it unfinished.
     */
    protected Info parseLeafNode(Info parentInfo, Expression expr, int queryType)
            throws RepositoryException {

        short exprType = getExpressionType(expr);

        if (logicalNotMode) {
            exprType = getReverseExprType(exprType);
        }

        PropertyRef propRef = ExpressionHelper.getLeftHandSide(expr);

        Object o = propRef.getPropertyName();
        if (o == null) {
        	throw new RepositoryException(textFormatter.nullPropertyTypeInExpression());
        }
        String name = o.toString();
        Object val = ExpressionHelper.getRightHandSide(expr);

        // List of values only allowed for a few operators
        if (val != null && val instanceof Collection) {
            // Range, LIKE and CONTAINS operators accept a single value only; a Collection on the
            // right-hand side is rejected before any SQL is written.
            if( exprType == GREATER_THAN_TYPE ||
                exprType == GREATER_OR_EQUALS_TYPE ||
                exprType == LESS_THAN_TYPE ||
                exprType == LESS_OR_EQUALS_TYPE ||
                exprType == LIKE_TYPE ||
                exprType == LIKE_IGNORE_CASE_TYPE ||
                exprType == COLLECTION_CONTAINS_TYPE
            ) {
                throw new RepositoryException(
                    textFormatter.listNotAllowed(getExpressionString(exprType), name));
            }
        }

        Info info = (queryType == GENERATE_FULL_QUERY) ? new Info() : parentInfo;      
        
        String colName = propertyColumnMap.get(name);
        
        // Names without a column mapping are matched by PROPERTY_NAME through the value tables.
        if (colName != null) {
        	handleExplicitPropertyExpression(info, exprType, name, val);
        } else {
        	handleImplicitPropertyExpression(info, exprType, name, val);
        }

        // nested in an AND branch: the parent generates the SQL
        if (queryType == GENERATE_EXPRESSION_ONLY) {
            return info;
        }

        info.generateWhereClause();
        info.generateSQL();
        return info;
    }
    

    /**
     * Handles properties found in propertyColumnMap. Operators are validated first; then each
     * group of names picks where its column lives: B for version columns, A for node columns, a
     * value-table triple, a role table or the latest-version view. Conditions are built in a
     * scratch Info and merged into parentInfo at the end.
     */
    protected void handleExplicitPropertyExpression(Info parentInfo, short exprType, String exprColumn, Object val)
                           throws RepositoryException {
        // check data types
        if (exprColumn.equals("cm_value")) {
            // cm_value allows CONTAINS_ALL but not NOT_EQUALS; every other explicit property
            // allows NOT_EQUALS but not CONTAINS_ALL. CONTAINS_ANY fails in both cases.
            if (exprType != EQUALS_TYPE
               && exprType != GREATER_THAN_TYPE
               && exprType != LESS_THAN_TYPE
               && exprType != GREATER_OR_EQUALS_TYPE
               && exprType != LESS_OR_EQUALS_TYPE
               && exprType != LIKE_TYPE
               && exprType != LIKE_IGNORE_CASE_TYPE
               && exprType != COLLECTION_CONTAINS_TYPE
               && exprType != COLLECTION_CONTAINS_ALL_TYPE
               && exprType != IN_TYPE) {
                    throw new RepositoryException(
                        textFormatter.invalidExpressionForProperty(
                            getExpressionString(exprType), exprColumn
                        ));
            }

        } else if (exprType != EQUALS_TYPE
                && exprType != NOT_EQUALS_TYPE
                && exprType != GREATER_THAN_TYPE
                && exprType != LESS_THAN_TYPE
                && exprType != GREATER_OR_EQUALS_TYPE
                && exprType != LESS_OR_EQUALS_TYPE
                && exprType != LIKE_TYPE
                && exprType != LIKE_IGNORE_CASE_TYPE
                && exprType != COLLECTION_CONTAINS_TYPE
                && exprType != IN_TYPE) {
                        throw new RepositoryException(
                            textFormatter.invalidExpressionForProperty(
                                getExpressionString(exprType), exprColumn
                            ));
        }
        
        // additional argument to only include condition and param data
        Info info = new Info();
        String columnName = propertyColumnMap.get(exprColumn);
        

        // These standard properties are rejected for virtual repositories whatever the operator.
        if (exprColumn.equals("cm_isContent") || exprColumn.equals("cm_isHierarchy") ||
            exprColumn.equals("cm_objectClass") || exprColumn.equals("cm_objectClassInstance") ||
            exprColumn.equals("cm_path") || exprColumn.equals("cm_parent_uid") ||
            exprColumn.equals("cm_createdBy") || exprColumn.equals("cm_createdDate")) {

        	throw new RepositoryException(textFormatter.standardPropertiesInVirtualError(exprColumn));

        } else if (exprColumn.equals("cm_value")) {
            // deal with the generic search (cm_value = *junk*)
        	parentInfo.appendTable(determineTableToUse(exprType, val));
            // The value tables are joined into parentInfo, and the implicit handler writes the
            // value conditions into the scratch Info. generateLHSExpression skips cm_value, so no
            // property name is constrained and a match on any property's value qualifies.
            handleImplicitPropertyExpression(info, exprType, exprColumn, val);
        } else if (exprColumn.equals("cm_version") || exprColumn.equals("cm_versionComment")
            || exprColumn.equals("cm_modifiedBy") || exprColumn.equals("cm_modifiedDate")
            || exprColumn.equals("cm_lifeCycleStatus")) {

        	// Version-level columns are read from alias B, the CMV_NODE_VERSION row of the default
        	// FROM list. The leading AND lets the fragment follow the default join.
        	String lhs = "B." + columnName;
        	info = generateExpressionSQL(lhs, exprType, val, getPropertyTypeMap().get(exprColumn));
        	info.conditionBuf = new StringBuffer("\nAND ").append(info.conditionBuf);
            
        } else if (exprColumn.equals("cm_checkedOut") || exprColumn.equals("cm_nodeName")
            || exprColumn.equals("cm_uid") || exprColumn.equals("cm_assignedToUser")) {

        	// Node-level columns come from alias A, the CMV_NODE row of the default FROM list.
        	String lhs = "A." + columnName;
        	info = generateExpressionSQL(lhs, exprType, val, getPropertyTypeMap().get(exprColumn));
        	info.conditionBuf = new StringBuffer("\nAND ").append(info.conditionBuf);

        } else if(exprColumn.equals("cm_latestVersion")) {

            // Boolean flag
            if (val == null || (val.getClass() != Boolean.class)) {
                throw new RepositoryException(
                    textFormatter.invalidOperatorAgainstProperty(
                    getExpressionString(exprType), val == null ? "null" : val.getClass().getName(), "cm_latestVersion")
                );
            }
            // The boolean is handed to appendLatestVersionSQL, which adds a max-version inline
            // view. No condition text or parameter is produced here, so the merge below adds
            // nothing.
            boolean value = ((Boolean) val).booleanValue();
            parentInfo.appendLatestVersionSQL(exprType, value);

        } else if (exprColumn.equals("cm_contentType") || exprColumn.equals("cm_binarySize")
                || exprColumn.equals("cm_binaryName")
                || exprColumn.equals("cm_linkedNode_uid") || exprColumn.equals("cm_nestedGroup_uid")) {
        	// appendTable adds a new N/P/V triple and increments the counter, so currentAliasIndex
        	// names the V alias just added; with one earlier value table this is V2.
        	parentInfo.appendTable(valueTableName);
            String rhs = "V" + parentInfo.currentAliasIndex();
            Map conditionMap = getExplicitPropertyConditionMap(columnName, exprType, val);
            info = handleConditionMapGenerate(conditionMap, rhs);     

            
        } else if (exprColumn.equals("cm_role")) {
            // This is a sub query... uses the current aliasIndex and increment
            // the sub query rule index in parent info.

            if (val == null) {
            	throw new RepositoryException(textFormatter.nullRoleNameNotAllowed());
            }
            // Each role condition joins its own R<n> copy of the role table, and
            // currentRoleAliasIndex reads the alias just assigned; generateWhereClause ties it to
            // A.NODE_ID.
            parentInfo.appendTable(roleTable);

            if (val instanceof String || val instanceof Collection) {
                // No data type is passed, so only the String-or-Collection check restricts the
                // value.
                String lhs = "R" + parentInfo.currentRoleAliasIndex() + '.' + columnName;
                Info in = generateExpressionSQL(lhs, exprType, val, null);
                info.conditionBuf.append(in.conditionBuf);
                info.conditionBuf = new StringBuffer("\nAND ").append(info.conditionBuf);
                info.params.addAll(in.params);
            } else {
                throw new RepositoryException(
                    textFormatter.classValueMismatchError("ROLE_NAME", "String", val.getClass().getName()));
            }
        }
        
        // add condition info and params to parent
        if (info.conditionBuf.length() > 0) {     
            // Scratch conditions are appended after the tables are joined, and the parameters in
            // the same order as their placeholders.
            parentInfo.conditionBuf.append(info.conditionBuf);
        }
        
        parentInfo.params.addAll(info.params);
       
    }

    /**
     * Handles properties without a column mapping, which are stored as name/value rows. It joins a
     * value-table triple, then adds a PROPERTY_NAME test on P<n> and value tests on V<n>.
     * CONTAINS_ALL instead goes through generateExpressionSQL, which builds EXISTS subqueries.
     * Only null, Collection, Boolean, String, Number and Timestamp values are accepted.
     */
    protected void handleImplicitPropertyExpression(Info parentInfo, short exprType, String exprColumn, Object val)
            throws RepositoryException {

        // check data types
        if ((val != null && !(val instanceof Collection) && !(val instanceof Boolean) && !(val instanceof String) 
                && !(val instanceof Number) && !(val instanceof Timestamp))) {
            throw new RepositoryException(
                    textFormatter.classValueMismatchError(exprColumn, "Boolean, Number, String, Timestamp", val.getClass().getName()));
        }        
        parentInfo.appendTable(determineTableToUse(exprType, val));       
        Info info = new Info();
        
        if (exprType == COLLECTION_CONTAINS_ALL_TYPE) {
        	// The property name rides after the dot, so generateExpressionSQL can split it back
        	// into the alias V<n> and the name.
        	String lhs = "V" + parentInfo.currentAliasIndex() + '.' + exprColumn;
        	info = generateExpressionSQL(lhs, exprType,val, null);
        } else {
            // Both aliases use the index just assigned by appendTable, so the name and value tests
            // refer to the same triple.
            String lhs = "P" + parentInfo.currentAliasIndex();        	
            String rhs = "V" + parentInfo.currentAliasIndex();
            // generate the property name condition
            generateLHSExpression(info, lhs, exprColumn);
            // handle condition map
            Map map = getImplicitPropertyConditionMap(exprType, val);
            Info in = handleConditionMapGenerate(map, rhs);
            info.conditionBuf.append(in.conditionBuf);
            info.params.addAll(in.params);

        }
        
        // add info and params to parent.            	
        parentInfo.conditionBuf.append(info.conditionBuf);
        parentInfo.params.addAll(info.params);
    }

    
    /**
     * Renders one comparison of lhs with rhs into conditionBuf, with '?' placeholders and matching
     * parameters. IN and CONTAINS_ANY build an IN list, and CONTAINS_ALL builds a value test plus
     * nested EXISTS clauses. All other operators produce lhs, operator and one placeholder.
     * dataType, when given, is checked against the value.
     */
    protected Info generateExpressionSQL(String lhs, short exprType,Object rhs, Class dataType) 
    			throws RepositoryException {
        
        Info info = new Info();
        
        if(exprType != IN_TYPE && exprType != COLLECTION_CONTAINS_ANY_TYPE) {

            if (exprType == COLLECTION_CONTAINS_ALL_TYPE) {

                if (!(rhs instanceof Collection)) {
                    throw new RepositoryException(textFormatter.invalidSearchOperator(getExpressionString(exprType), lhs)
                    );
                }
                // An empty collection yields the always-false predicate 1 = 0, with no parameters.
                if (((Collection) rhs).isEmpty()) {
                    info.conditionBuf.append(" 1 = 0 ");
                } else {
                    // first value against the outer alias, all values as nested EXISTS clauses
                    String alias = lhs.substring(0, lhs.indexOf('.'));
                    // Example: lhs V2.color with values [red, blue] gives a TEXT_VALUE test for
                    // red on V2, then EXISTS subqueries over B1 (red) and B2 (blue), nested one
                    // inside the other and each tied to P2. This iterator supplies only the first
                    // value; a fresh iterator restarts from that value for the EXISTS chain.
                    Iterator it = ((Collection) rhs).iterator();
                    Map cond = getImplicitPropertyConditionMap(logicalNotMode ? NOT_EQUALS_TYPE : EQUALS_TYPE, it.next());
                    info = handleConditionMapGenerate(cond, alias);
                    String propName = lhs.substring(lhs.indexOf('.') + 1);
                    Info in = generateExistsClause(alias, propName, ((Collection) rhs).iterator(), 1);
                    info.conditionBuf.append(in.conditionBuf);
                    info.params.addAll(in.params);
                }

            } else {

            	// Only LIKE operators get a textual NOT here; other operators depend on the
            	// reversal done in parseLeafNode.
            	if (logicalNotMode && (exprType == LIKE_IGNORE_CASE_TYPE || 
            			exprType == LIKE_TYPE)) {
                    info.conditionBuf.append("NOT ");
                }

            	if (exprType == LIKE_IGNORE_CASE_TYPE) {
            		info.conditionBuf.append(toUpper).append('(');
            	}
            	info.conditionBuf.append(lhs);
            	if (exprType == LIKE_IGNORE_CASE_TYPE) {
                    info.conditionBuf.append(')');
                }
            	
            	// verifyIsInstance runs before the null check, so a null rhs reaches it too.
            	if (dataType != null) verifyIsInstance(lhs, rhs, dataType);
            	
                // SQL NULL check
                if (rhs == null) {
                    // A null value cannot be compared with '=' in SQL. NOT_EQUALS becomes IS NOT
                    // NULL and every other operator becomes IS NULL, with no parameter.
                    if (exprType == NOT_EQUALS_TYPE) {
                    	info.conditionBuf.append(" IS NOT NULL");
                    } else {
                    	info.conditionBuf.append(" IS NULL");
                    }
                } else {
                	
                    if ((exprType == LIKE_TYPE ||
                    		exprType == LIKE_IGNORE_CASE_TYPE)
                    		&& !(rhs.getClass() == String.class)) {
                        throw new RepositoryException(
                        		textFormatter.invalidOperatorAgainstProperty(
                        				getExpressionString(exprType), rhs.getClass().getName(), lhs)
                        );
                    }
                    
                    // convert to sql wildcards and special chars for like expressions
                    if (exprType == LIKE_TYPE || 
                    		exprType == LIKE_IGNORE_CASE_TYPE) {
                        // The pattern is converted to SQL wildcards before binding, and the
                        // ignore-case flag is passed along to match the upper-cased column.
                        rhs = toSQLLike(rhs.toString(), supportsLikeEscapeClause, exprType == LIKE_IGNORE_CASE_TYPE);
                    }
                    
                    // generic conversion
                    info.conditionBuf.append(getSQLOperator(exprType));
                    
                    // collections are flattened into a single string parameter
                    if (rhs instanceof Collection) {
                    	info.params.add(rhs.toString());
                    } else {
                    	// deal with booleans since bit dbs dont have boolean or support query by boolean
                        if (rhs instanceof Boolean) {
                            // Example: true is bound as 1 and false as 0.
                            rhs = Integer.valueOf(((Boolean)rhs).booleanValue()?1:0);
                        }
                        
                        // not all dbs coerce string parameter inputs to a numeric column,
                        // so convert the value for the numeric id columns.
                        if (lhs.endsWith(".NODE_ID") || lhs.endsWith(".PARENT_NODE_ID") 
                        		|| lhs.endsWith(".OBJECT_CLASS_ID")) {
                        	try {
    	                		rhs = Long.valueOf(rhs.toString());
                        	// a non-numeric value against a numeric id column means
                        	// the query cant return anything.
                        	} catch(NumberFormatException ne) {
                        		Info nInfo = new Info();
                        		nInfo.conditionBuf.append(" 1 = 0 ");
                        		// The early return discards the text built so far and leaves only
                        		// the false predicate; e.g. NODE_ID compared with abc becomes 1 =
                        		// 0.
                        		return nInfo;
                        	}
                        }
                        info.params.add(rhs);
                    }
                    info.conditionBuf.append('?');

                    if ((exprType == LIKE_TYPE ||
                    		exprType == LIKE_IGNORE_CASE_TYPE)
                    		&& supportsLikeEscapeClause && addEscapeClause) {
                        // The escape clause is added only when the database supports it and
                        // addEscapeClause is set.
                        info.conditionBuf.append(" ESCAPE '\\' ");
                    }
                }
            }
        } else {
        	
        	// IN and CONTAINS_ANY require a Collection.
        	if (!(rhs instanceof Collection)) {
                throw new RepositoryException(textFormatter.invalidSearchOperator(getExpressionString(exprType), lhs)
                );
            }
            // An empty list writes 1 = 0 and no opening parenthesis; the loop below then adds
            // nothing, and the closing parenthesis is skipped too.
            if (((Collection) rhs).isEmpty()) {
            	info.conditionBuf.append(" 1 = 0 ");
            } else {

            	if (exprType == LIKE_IGNORE_CASE_TYPE) {
            		info.conditionBuf.append(toUpper).append('(');
            	}
            	info.conditionBuf.append(lhs);
            	if (exprType == LIKE_IGNORE_CASE_TYPE) {
                    info.conditionBuf.append(')');
                }
                if (logicalNotMode) {
                	info.conditionBuf.append(" NOT");
                }
                info.conditionBuf.append(" IN (");
            }

            Iterator it = ((Collection) rhs).iterator();
            boolean printComma = false;
            // A null element is bound as a typed null parameter. Its type is the one recorded by
            // the latest earlier Boolean, Number, Timestamp or id-column element, else VARCHAR.
            // Example: [5, null] binds null as NUMERIC, but [null, 5] binds it as VARCHAR.
            int nullParamType = Types.VARCHAR;
            while (it.hasNext()) {
            	
                if (printComma) {
                	info.conditionBuf.append(", ");
                } else {
                    printComma = true;
                }
                Object o = it.next();
                // Null elements skip the type check.
                if (dataType != null && !dataType.isInstance(o) && o != null) {
                    throw new RepositoryException(
                            textFormatter.classValueMismatchError(lhs, dataType.getName(), o.getClass().getName())
                    );
                }
                
                if (o instanceof Collection) {
                    info.params.add(o.toString());
                } else if (o == null) {
                    // cant process a literal null value against SQL										
                	info.params.add(new NullParameter(nullParamType));							
                } else {                    	
                	
                    // deal with booleans since bit dbs dont have boolean or support query by boolean
                    if (o instanceof Boolean) {
                    	nullParamType = Types.BOOLEAN;
                    	o = Integer.valueOf(((Boolean)o).booleanValue()?1:0);
                    } else if (lhs.endsWith(".NODE_ID") || lhs.endsWith(".PARENT_NODE_ID") 
                    		|| lhs.endsWith(".OBJECT_CLASS_ID")) {
                    	// non-numeric values against a numeric id column are skipped
                        nullParamType = Types.NUMERIC;
                        try {
                        	o = Long.valueOf(o.toString());
                        } catch(NumberFormatException ne) {
                        	continue;
                        } 
                    } else if (o instanceof Number) {
                    	nullParamType = Types.NUMERIC;
                    } else if (o instanceof Timestamp) {
                    	nullParamType = Types.TIMESTAMP;
                    }
                    info.params.add(o);
                }	             
                info.conditionBuf.append("?");
            }
            if (!((Collection) rhs).isEmpty()) {
            	info.conditionBuf.append(')');
            }
        	
        }
        
        return info;
    }
    
    /**
     * Builds the map handleConditionMapGenerate expects for an explicit column: the key is the
     * joining text and the value is the list of conditions. A null column name returns an empty
     * map.
     */
    private Map<String, List> getExplicitPropertyConditionMap(String columnName, short exprType, Object val) {
        HashMap<String, List> map = new HashMap<String, List>();
        String condition = " NOT USED ";
        List<Condition> list = new ArrayList<Condition>();
        
        if (columnName == null) return map;
        
        Condition propCond = null;
 		  
       if (shouldAddNullClause(exprType, val)) {
   		   List<Condition> subList = new ArrayList<Condition>();   			   
   		   
   		   	subList.add(new Condition(columnName, exprType, val));
   		   	subList.add(new Condition(columnName, EQUALS_TYPE, null));
   		   
   		   	HashMap<String, List> submap = new HashMap<String, List>();
   		   	submap.put(" OR ", subList);    		   

   		   	propCond.subConditionMap = submap;
   		   
    	   	} else {
    	   		// One condition on the column. With a single entry the key text is never emitted,
    	   		// because it is only written between list items.
    	   		list.add(new Condition(columnName, exprType, val));
    	   	}

        map.put(condition, list);
        return map;
    	
}
    /**
     * Chooses which value-view columns to test from the runtime type of val, and returns a
     * one-entry map whose key joins the conditions. Numbers test LONG_VALUE and DOUBLE_VALUE,
     * Strings TEXT_VALUE, Booleans BOOLEAN_VALUE and Timestamps DATETIME_VALUE. When
     * shouldAddNullClause holds, an IS NULL test on the same column is ORed in.
     */
    private Map<String, List> getImplicitPropertyConditionMap(short exprType, Object val) throws RepositoryException {
          
        HashMap<String, List> map = new HashMap<String, List>();
        String condition = " NOT USED ";
        
        List<Condition> list = new ArrayList<Condition>();      
        // search on generic field (i.e. cm_value like '*ABC*')
        int handleType = -1;
        
        // A null value tests all six value columns: = null requires every column to be null (AND),
        // while != null needs any one column to be non-null (OR).
        if (val == null) {
           list.add(new Condition("BOOLEAN_VALUE", exprType, val));   
           list.add(new Condition("DATETIME_VALUE", exprType, val));
           list.add(new Condition("TEXT_VALUE", exprType, val));
           list.add(new Condition("LONG_VALUE", exprType, val));   
           list.add(new Condition("DOUBLE_VALUE", exprType, val));
           list.add(new Condition("BLOB_FILE_NAME", exprType, val));
           condition = (exprType == NOT_EQUALS_TYPE) ? " OR " : " AND ";
        }

        // the value column is chosen from the type of the first element of the collection
        if (val instanceof Collection) {
        	// Only the first element decides the column, using the codes the branches below test
        	// (3 String, 0 Boolean, 4 Timestamp, 2 Number). An empty collection, or one whose
        	// first element is null or of another type, leaves the code at -1. It then adds the
        	// condition with column "1", which handleConditionMapGenerate renders as 1 = 0.
        	Object first = null;
        	Iterator it = ((Collection)val).iterator();
        	if (it.hasNext()) {  	
        		Object o = it.next();
        		if (first == null) {
        			if (o instanceof String) {
    	                handleType = 3;
    	            } else if (o instanceof Boolean) {
    	                handleType = 0;
    	            } else if (o instanceof Timestamp) {
    	                handleType = 4;
    	            } else if (o instanceof Number) {
    	                handleType = 2;
    	            }
        			first = o;
        		}        		
    	        if (first != null) {
    	        	if (!first.getClass().isInstance(o)) {
    	        		throw new RepositoryException(
                                textFormatter.expressionTypeError(o.getClass().getName()));
    	        	}
    	        }        		
        	}
        	// handle strictly a set with no elements within the collection
        	if (handleType == -1) {
        		// only way to handle an empty collection, only do this here.
        		list.add(new Condition("1", EQUALS_TYPE, "0"));   			
        	}
        }
        
        // Example: val 5 with GREATER_THAN and no null clause gives a LONG_VALUE and a
        // DOUBLE_VALUE condition, later rendered on V1 with 5 bound twice.
        if (val instanceof Number || handleType == 2) {
           if (shouldAddNullClause(exprType, val)) {
	           list.add(new Condition("LONG_VALUE", exprType, val));
	           list.add(new Condition("LONG_VALUE", EQUALS_TYPE, null));
	           list.add(new Condition("DOUBLE_VALUE", exprType, val));
	           list.add(new Condition("DOUBLE_VALUE", EQUALS_TYPE, null));
        	} else {
	           Condition conLong = new Condition("LONG_VALUE", exprType, val);
	           Condition conDouble = new Condition("DOUBLE_VALUE", exprType, val);
	           list.add(conLong);
	           list.add(conDouble);
        	}
           // OR is used because a number matches if either column holds it.
           condition = " OR ";
        } else if (val instanceof String || handleType == 3) {
           Condition conText = new Condition("TEXT_VALUE", exprType, val);
           list.add(conText);
           // The joining text stays the unused placeholder unless a second, IS NULL condition is
           // added.
           if (shouldAddNullClause(exprType, val)) {
           		condition = " OR ";
           		list.add(new Condition("TEXT_VALUE", EQUALS_TYPE, null));
           }
        } else if (val instanceof Boolean	|| handleType == 0) {
                Condition conBool = new Condition("BOOLEAN_VALUE", exprType, val);
                list.add(conBool);
                if (shouldAddNullClause(exprType, val)) {
                	condition = " OR ";
                	list.add(new Condition("BOOLEAN_VALUE", EQUALS_TYPE, null));
                }
        } else if (val instanceof Timestamp	|| handleType == 4) {
                Condition conTime = new Condition("DATETIME_VALUE", exprType, val);
                list.add(conTime);
                if (shouldAddNullClause(exprType, val)) {
                	condition = " OR ";
                	list.add(new Condition("DATETIME_VALUE", EQUALS_TYPE, null));
                }
        } // no default branch

        map.put(condition, list);

        return map;

    }

    /**
     * Adds the PROPERTY_NAME test on the given P alias, with its parameter. cm_value adds nothing
     * and so matches every property. A name beginning with '*' is converted to a LIKE pattern;
     * other names use equality.
     */
    private void generateLHSExpression(Info info, String alias, String exprColumn) {
    	// dont handle cm_value explicitly for property part.
        if (exprColumn != null && exprColumn.equals("cm_value")) {
            return;
        } 
        
        info.conditionBuf.append("\nAND ").append(alias).append('.');
        if (exprColumn.startsWith("*")) {
        	// wildcard property name
            exprColumn = toSQLLike(exprColumn, supportsLikeEscapeClause, false);
            info.conditionBuf.append("PROPERTY_NAME LIKE ?");
        } else {
          	info.conditionBuf.append("PROPERTY_NAME = ?");
        } 	
            info.params.add(exprColumn);
    }
    
    /**
     * Renders a condition map as one parenthesised group prefixed by AND, joining entries with the
     * map's key and qualifying each column with prefix. The map must hold at least one key.
     * Example: key OR with LONG_VALUE and DOUBLE_VALUE conditions and prefix V1 gives AND
     * (V1.LONG_VALUE…? OR V1.DOUBLE_VALUE…?).
     */
    protected Info handleConditionMapGenerate(Map conditionMap, String prefix) throws RepositoryException {
              
        Info info = new Info();
        String condition = conditionMap.keySet().iterator().next().toString();
        List columns = (List) conditionMap.get(condition);
        
        if (columns.size() > 0 ) {
        	info.conditionBuf.append("\nAND (");
        }
        for (int i = 0; i < columns.size(); i++) {            
            Condition cond = (Condition) columns.get(i);            
            if (cond.subConditionMap != null) {
            	info.conditionBuf.append('(');
            }
            // Column "1" marks an empty collection and becomes 1 = 0, with no parameters.
            if (cond.col.equals("1")) {
                info.conditionBuf.append(" 1 = 0 ");
            } else {
            	String lhs = prefix + "." + cond.col;						
            	Info in = generateExpressionSQL(lhs, cond.exprType, cond.value, null);
            	info.conditionBuf.append(in.conditionBuf);
            	info.params.addAll(in.params);
            }


 			if (cond.subConditionMap != null) {          
                // Sub-conditions are ANDed to the main condition and joined among themselves by
                // their own map key, with extra parentheses only when there is more than one.
                info.conditionBuf.append(" AND ");
                String subCondition = (cond.subConditionMap.keySet().iterator().next()).toString();
                                                                                                                        
                List subColumns = (List) cond.subConditionMap.get(subCondition);
                if (subColumns.size() > 1) {
                	info.conditionBuf.append('(');
                }
                
                for (int j = 0; j < subColumns.size(); j++) {
                    Condition sub = (Condition) subColumns.get(j);
                    String l = prefix + "." + sub.col;
                    
                	
                	Info subInfo = generateExpressionSQL(l, sub.exprType, sub.value, null);
                	info.conditionBuf.append(subInfo.conditionBuf);
                	info.params.addAll(subInfo.params);
                	
                    if (j < subColumns.size() - 1) {
                    	info.conditionBuf.append(subCondition);
                    }
                }
                
                if (subColumns.size() > 1) {
                	info.conditionBuf.append(')');
                }
            }


            if (cond.subConditionMap != null) {
            	info.conditionBuf.append(')');
            }

            if (i < columns.size() - 1) {
            	info.conditionBuf.append(condition);
            }
             
        }
                       
        if (columns.size() > 0) {
        	info.conditionBuf.append(')');
        }
        
        return info;
    }

    /**
     * Writes one AND EXISTS subquery for the current value, then recurses for the next, nesting
     * each deeper subquery before the previous one's closing parenthesis. The caller must ensure
     * the iterator has a next element. Inner aliases are B<depth>, so levels never clash.
     */
    private Info generateExistsClause(String outerAlias, String name, Iterator it, int depth)
                         throws RepositoryException {

       	Info info = new Info();
        Object val = it.next();

        // special processing for condition mode
        if (logicalNotMode && depth == 1) {
        	// Under logicalNotMode only the outermost EXISTS is negated; because the deeper levels
        	// sit inside it, this negates the whole chain.
        	info.conditionBuf.append("\nAND NOT ");
        } else {
        	info.conditionBuf.append("\nAND ");
        }
        String innerAlias = "B" + depth;
        // Example: outer alias V2 gives P2, the property table of the same triple.
        String propNameTable = "P" + outerAlias.substring(1);
        

        // The subquery's table is chosen for each value by determineTableToUse.
        info.conditionBuf.append("EXISTS (");
        info.conditionBuf.append("SELECT 1 FROM ")
        	.append(determineTableToUse(EQUALS_TYPE, val))
        	.append(' ').append(innerAlias).append(' ');

        // join condition with outer alias
        info.conditionBuf.append("WHERE ").append(propNameTable).append(".PROPERTY_ID=")
            .append(innerAlias).append(".PROPERTY_ID");
        
        // property condition
        generateLHSExpression(info, propNameTable, name);

        // value condition
        Map map = getImplicitPropertyConditionMap(EQUALS_TYPE, val);
        Info in = handleConditionMapGenerate(map, innerAlias);
        info.conditionBuf.append(in.conditionBuf);
        info.params.addAll(in.params);
        
        // if more values, nest the next exists clause, then close this one.
        if (it.hasNext()) {
            Info in2 = generateExistsClause(outerAlias, name, it, depth+1);      
            info.conditionBuf.append(in2.conditionBuf);
            info.params.addAll(in2.params);
        }
        
        // Closes this level after any nested levels, so n values end with n closing parentheses.
        info.conditionBuf.append(')');

        return info;
    }

    
    /**
     * Accumulates one SELECT. It starts from a default select, from and where over CMV_NODE A and
     * CMV_NODE_VERSION B, and adds every joined table with its alias. generateWhereClause derives
     * the joins from the aliases and appends conditionBuf; generateSQL then concatenates the three
     * parts into sql.
     */
    class Info extends BaseInfo {
        private final static String SELECT_BUF_DEFAULT =
        		"SELECT DISTINCT B.NODE_ID, B.NODE_VERSION_ID, B.CM_MODIFIED_DATE, B.MODIFIED_BY, B.VERSION_COMMENT, " +
        		"B.LIFECYCLE_STATUS, A.OBJECT_CLASS_ID, A.REPOSITORY_NAME";
        private final static String FROM_BUF_DEFAULT = "FROM CMV_NODE A, CMV_NODE_VERSION B";
        private final static String WHERE_BUF_DEFAULT = "WHERE A.NODE_ID = B.NODE_ID";

        StringBuffer selectBuf = new StringBuffer(SELECT_BUF_DEFAULT);
        StringBuffer fromBuf = new StringBuffer(FROM_BUF_DEFAULT);
        StringBuffer whereBuf = new StringBuffer(WHERE_BUF_DEFAULT);
        
        /**
         * Maps each alias to whether it is an inline view (true) or a value triple or role table
         * (false); generateWhereClause iterates it to write the joins.
         */
        Map<String, Boolean> aliasMap = new HashMap<String, Boolean>();
        /**
         * Maps each inline view alias to its SQL text; it is only written here.
         */
        Map<String, String> aliasTables = new HashMap<String, String>();
        /**
         * Maps a latest-version view alias to the comparator stored by appendLatestVersionSQL; a
         * view without an entry is joined on node and version instead.
         */
        Map<String, Object> aliasTableExtraInfo = new HashMap<String, Object>();
        
        private final static String NVP_ALIAS = "N";
        private final static String P_ALIAS = "P";
        private final static String V_ALIAS = "V";
        private final static String IV_ALIAS = "A";
        private final static String R_ALIAS = "R";
        
        /**
         * Separate counters for inline views (A<n>), value triples (N<n>, P<n>, V<n>) and role
         * tables (R<n>); each holds the next index to assign.
         */
        int iv_aliasIndex = 1;
        int aliasIndex = 1;
        int r_aliasIndex = 1;

        public Info() {
            super();
        }
        
        /**
         * Adds a table to fromBuf, assigns its alias and returns it. Inline views are appended as
         * given and the role table gets an R alias. Any other argument adds the same
         * CMV_NODE_VERSION_PROPERTY, CMV_PROPERTY and CMV_VALUE_V triple; the first one appends
         * N1, P1 and V1 and returns V1.
         */
        protected String appendTable(String aliasTable) {
        	
    		aliasTable = removeDistinct(aliasTable);
    		String retVal = "";
    		
    		// Records where the new table's text starts, after the separator; parseBranchNode
    		// counts '?' before this position to place inline view parameters.
    		fromBufAliasPosition = fromBuf.length()+2; // 2 is length for ", "
    		fromBuf.append(", ");
    		
    		if (isAliasTableAnInlineView(aliasTable)) {
    			retVal = IV_ALIAS + iv_aliasIndex++;
    			fromBuf.append(aliasTable).append(" ").append(retVal);
    			aliasMap.put(retVal, true); 
    			aliasTables.put(retVal,aliasTable);
    		} else if (aliasTable.equals(roleTable)) {
    			retVal = R_ALIAS + r_aliasIndex++;
                fromBuf.append(roleTable).append(' ').append(retVal);
                aliasMap.put(retVal, false); 

    		} else {
    			fromBuf.append("CMV_NODE_VERSION_PROPERTY ").append(NVP_ALIAS).append(aliasIndex).append(", ")
    	        	   .append("CMV_PROPERTY ").append(P_ALIAS).append(aliasIndex).append(", ")
    	        	   .append("CMV_VALUE_V ").append(V_ALIAS).append(aliasIndex);
    			retVal = V_ALIAS + aliasIndex++;
    			aliasMap.put(retVal, false); 
    		}
    		
    		return retVal;


        }
        
        protected void appendLatestVersionSQL(short exprType, boolean value) {
        	if (exprType == NOT_EQUALS_TYPE) {
        		value = !value;
        	}
        	// Example: cm_latestVersion != true flips the value to false and uses <>, selecting
        	// rows whose version is not the maximum.
        	String comparator = (value) ? " = " : " <> ";
        	// cast to an integer so that the version ids compare numerically
        	// (9 before 10).
        	String dataTypeForCast = isMySQL() ? "UNSIGNED INTEGER" : "INTEGER";
        	// The view holds each node's highest version as a number, in column NVI.
        	String alias = appendTable(new StringBuffer("\n\t(SELECT NODE_ID, MAX(CAST(NODE_VERSION_ID AS ")
        		.append(dataTypeForCast)
        	  	.append(")) NVI FROM CMV_NODE_VERSION GROUP BY NODE_ID)").toString());
        	// The comparator is applied in generateWhereClause against the view's NVI column.
        	aliasTableExtraInfo.put(alias,comparator);
        }
        
      
         /**
          * Index of the last value triple added, or 0 when none has been added.
          */
         protected int currentAliasIndex() {
            return aliasIndex - 1;
        }
        
        protected int currentRoleAliasIndex() {
            return r_aliasIndex - 1;
        }

        /**
         * Appends join predicates for every alias, then the collected conditions. HashMap
         * iteration sets the order of the joins, which does not change the result since all are
         * ANDed. Must run once, after all tables are appended and before generateSQL.
         */
        protected void generateWhereClause() {
            for (String alias : aliasMap.keySet()) {
            	// Parses the number after the one-letter alias prefix, e.g. 2 from V2 or A2.
            	int i = (Integer.valueOf(alias.substring(1)));
            	if (aliasMap.get(alias) == true) {
            		String comparator = (String) aliasTableExtraInfo.get(alias);
            		// An OR inline view is joined on node and version to the last N alias, or to B
            		// when no value triple exists.
            		if (comparator == null) {
            			String prefix = "N"+currentAliasIndex();
            			if (currentAliasIndex() <= 0) {
            				prefix = "B";
            			}
            			whereBuf.append("\nAND "+alias+".NODE_ID = "+prefix+".NODE_ID AND "+alias+".NODE_VERSION_ID = " 
        					+prefix+".NODE_VERSION_ID");
            			continue;
            		}
            		String dataTypeForCast = isMySQL() ? "UNSIGNED INTEGER" : "INTEGER"; 
            		// Latest-version view: comparator = gives A1.NODE_ID = B.NODE_ID AND
            		// CAST(B.NODE_VERSION_ID AS INTEGER) = A1.NVI, with UNSIGNED INTEGER on MySQL.
            		whereBuf.append("\nAND ").append(alias).append(".NODE_ID = B.NODE_ID AND CAST(B.NODE_VERSION_ID AS ")
                	   .append(dataTypeForCast)
        	   		   .append(')').append(comparator).append(alias+".NVI");
                	continue;
            	}
            	if (alias.startsWith(R_ALIAS)) {
            		whereBuf.append(" AND A.NODE_ID = "+alias+".NODE_ID");
            	} else {
            		// Value triples are chained: N1 joins to B on node and version, and each later
            		// N<i> joins to N<i-1>, so every triple refers to the same node version. Each
            		// N<i>, P<i> and V<i> are then tied together by PROPERTY_ID.
            		if (i == 1) {
                		whereBuf.append(" AND B.NODE_ID = ").append(NVP_ALIAS)
                			.append(i).append(".NODE_ID").append(" AND ")
                			.append("B.NODE_VERSION_ID = ").append(NVP_ALIAS).append(i).append(".NODE_VERSION_ID");
                	} else {
                		whereBuf.append(" AND ").append(NVP_ALIAS)
                			.append(i-1).append(".NODE_ID").append(" = ").append(NVP_ALIAS).append(i)
                			.append(".NODE_ID").append(" AND ").append(NVP_ALIAS).append(i-1)
                			.append(".NODE_VERSION_ID").append(" = ").append(NVP_ALIAS).append(i)
                			.append(".NODE_VERSION_ID");
                	}
                	whereBuf.append("\nAND ").append(NVP_ALIAS).append(i).append(".PROPERTY_ID = ")
                		.append(P_ALIAS).append(i).append(".PROPERTY_ID");
                	whereBuf.append("\nAND ").append(P_ALIAS).append(i).append(".PROPERTY_ID = ")
                		.append(V_ALIAS).append(i).append(".PROPERTY_ID");
            	}
            }
                       
            // Conditions go last, so their placeholders follow any in the FROM list and match the
            // parameter order.
            if (conditionBuf.length() > 0) { /* add it to the whereBuf */
                whereBuf.append(conditionBuf);
            }
        }

        /**
         * Concatenates select, from and where into sql; calling it twice would append the query
         * twice.
         */
        protected void generateSQL() {
            sql.append(selectBuf).append('\n');
            sql.append(fromBuf).append('\n');
            sql.append(whereBuf);
        }
    }
}
