package com.bea.content.expression;

import com.bea.content.expression.internal.FullTextQueryParameterHelper;
import com.bea.content.expression.internal.MetadataQueryParameterImpl;
import com.bea.content.expression.internal.TextQueryParameterImpl;
import com.bea.content.expression.operators.IQueryOperator;
import com.bea.content.repo.i18n.SearchExceptionTextFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Full-Text query parameter.  Provides construction facilities by specifying
    a parameter - what to search for, its operator, and values to compare.  This 
    class's nested boolean operators allow a set of full-text query parameters 
    to be connected.
*/                     
public class FullTextQueryParameter implements Cloneable, Serializable {
    protected static final SearchExceptionTextFormatter textFormatter = new SearchExceptionTextFormatter(); 
    /**
     * Keep this value fixed so that parameters serialized earlier still deserialize.
     */
    private static final long serialVersionUID = 5213934712676L;
    // Fields used for nested boolean operations.
    /* Holds the expressions when this node uses a boolean operator of AND, OR, or NOT */
    protected List<FullTextQueryParameter> subExpressions;
    /* Boolean operator used to connect the subExpressions */
    protected FullTextSearch.BooleanOperator nestedBooleanOp;
    /* Parameter that is searched on */
    protected FullTextSearch.Parameter parameterType;
    /* The operator for comparing values to field.  */
    protected FullTextSearch.Operator operator;
    /* User property name */
    protected String userPropertyName;
    /* User property multiplicity */
    protected FullTextSearch.Multiplicity userPropertyMultiplicity = FullTextSearch.Multiplicity.any;
    /* What the field will be compared against */
    protected List<String> values = new ArrayList<String>();
    /* Used by Text Queries only.  Indicates if the "exactmatch" keyword should be used. */
    protected boolean textQueryExactMatch = false;

    /**Default constructor, used internally by this class for building expressions using system supplied 
      parameter names.*/
    public FullTextQueryParameter() {
    }

    /**The constructor method used to create expressions with a user-created field name.
      Otherwise, use the standard constructor
       @param userPropertyName  User-defined type name
       @param userPropertyMultiplicity   User-defined property multiplicity
       @param op Comparison operation to use on the full-text query parameter
       @param criteria Field values to be compared.
    */
    public FullTextQueryParameter(String userPropertyName, FullTextSearch.Multiplicity userPropertyMultiplicity,
            FullTextSearch.Operator op, List<String> criteria) {
        // Set up the object
        this.parameterType = FullTextSearch.Parameter.userProperty;
        // All fields are assigned before validation so the validator sees the complete parameter.
        this.operator = op;
        this.userPropertyName = userPropertyName;
        this.userPropertyMultiplicity = userPropertyMultiplicity;
        // The caller's list is kept by reference, not copied, so later changes to it change this
        // parameter's values and hash code. A null list becomes a new empty list.
        this.values = buildNonNullList(criteria);
        // Validate it
        FullTextQueryParameterHelper.validateQueryParameter(this);
    }

    /**
    * Convenience constructor for a user property with multiplicity of any.
    */
    public FullTextQueryParameter(String userPropertyName, FullTextSearch.Operator op,
            List<String> criteria) {
        this(userPropertyName, FullTextSearch.Multiplicity.any, op, criteria);
    }

    /**The standard constructor method used to define the attributes for an expression using a system
      include datatype.
       @param parameterType System parameter for searching.
       @param op Comparison operation to use on the full-text query parameter
       @param criteria Field values to be compared.
     */
    public FullTextQueryParameter(FullTextSearch.Parameter parameterType,
            FullTextSearch.Operator op, List<String> criteria) {
        this.parameterType = parameterType;
        this.operator = op;
        this.values = buildNonNullList(criteria);
        // Validate it
        FullTextQueryParameterHelper.validateQueryParameter(this);
    }

    /** Specifies the Multiplicity for the userProperty.
     * Note:  used for userProperty parameter types only and ignored otherwise. 
     * @param multiplicity
     */
    public void setMultiplicity(FullTextSearch.Multiplicity multiplicity) {
        // Nothing is validated here, and the value is stored for any parameter type. toString
        // prints the tag only when the type is userProperty.
        userPropertyMultiplicity = multiplicity;
    }

    /** Sets the boolean value indicating whether "exactmatch" should be included or not.  
     * Only used for text queries.     
     */
    public void setTextQueryExactMatch(boolean newVal) {
        textQueryExactMatch = newVal;
    }

    /** Returns the boolean value indicating whether "exactmatch" should be included or not.
     * Only used for text queries.     
     */
    public boolean getTextQueryExactMatch() {
        return textQueryExactMatch;
    }

    /**
     * Convenience method for creating a new text query node.
     * @return Text query
     */
    public static FullTextQueryParameter createTextCriteriaWrapper() {
        // Built with the no-arg constructor, so no validation runs. Operator and values stay
        // unset, and once nested expressions are added, toString shows only the children.
        FullTextQueryParameter wrapper = new FullTextQueryParameter();
        wrapper.parameterType = FullTextSearch.Parameter.text;
        return wrapper;
    }

    /**
     * Convenience method for creating a new metadata query node, which defaults to a 
     * cm_nodeName parameter.
     * 
     * @return Metadata Query supporting the andMetadataQueries() and orMetadataQueries()
     * methods.
     */
    public static FullTextQueryParameter createMetadataCriteriaWrapper() {
        FullTextQueryParameter wrapper = new FullTextQueryParameter();
        // The cm_nodeName parameter only shows in toString while no nested operator is set. After
        // and() or or() adds children, the wrapper prints as a boolean node.
        wrapper.parameterType = FullTextSearch.Parameter.cm_nodeName;
        return wrapper;
    }


    /**
     * Convenience method for creating a new metadata query node with the given parameter.
     * @param param Defining which metadata parameter to start with
     * @return Metadata Query supporting the andMetadataQueries() and orMetadataQueries()
     * methods.
     */
    public static FullTextQueryParameter createMetadataCriteriaWrapper(FullTextSearch.Parameter param) {
        FullTextQueryParameter wrapper = new FullTextQueryParameter();
        wrapper.parameterType = param;
        return wrapper;
    }

    /**
     * Public method to build a text query using the provided query operator object.
     * @param query The <code>IQueryOperator</code> object containing the query to build as a 
     * text query parameter.
     * @return ITextQueryParameter wrapping the provided query, or <code>null</code> if the query is null.
     * @see ITextQueryParameter
     */
    public static ITextQueryParameter buildTextQuery(IQueryOperator query) {
        // As always, protect against nulls.
        if (query != null) {
            // A non-null query is converted to its parameter tree and wrapped. A null query gives
            // null rather than an exception.
            FullTextQueryParameter ftqp = query.buildFTQP();
            return new TextQueryParameterImpl(ftqp);
        }
        return null;
    }

    /**
     * Public method to build a metadata query using the provided query operator object.
     * @param query The <code>IQueryOperator</code> object containing the query to build as a 
     * metadata query parameter.
     * @return IMetadataQueryParameter wrapping the provided query, or <code>null</code> if the query is null.
     * @see IMetadataQueryParameter
     */
    public static IMetadataQueryParameter buildMetadataQuery(IQueryOperator query) {
        // As always, protect against nulls.
        if (query != null) {
            FullTextQueryParameter ftqp = query.buildFTQP();
            return new MetadataQueryParameterImpl(ftqp);
        }
        return null;
    }

    /**The expression node method used to define that defines the boolean
     * relationship between an expression's nested expressions.
     * @param expressionList Nested full-text query parameter or parameters.
     */
    public FullTextQueryParameter and(FullTextQueryParameter[] expressionList) {
        // An empty array adds nothing and leaves nestedBooleanOp unchanged. A null array throws
        // NullPointerException, and null elements are added as they are.
        for (FullTextQueryParameter expression : expressionList) {
            addNestedExpression(FullTextSearch.BooleanOperator.AND, expression, false);
        }

        return this;
    }

    /**The expression node method used to define that defines the boolean
     * relationship between an expression's nested expressions.
     * @param expressionList Nested full-text query parameter or parameters.
     */
    public FullTextQueryParameter or(FullTextQueryParameter[] expressionList) {
        for (FullTextQueryParameter expression : expressionList) {
            addNestedExpression(FullTextSearch.BooleanOperator.OR, expression, false);
        }

        return this;
    }

    /**The expression node method used to define that defines the boolean
     * relationship between an expression's nested expressions.
     * @param queryParam Nested full-text query parameter that replaces any
     * existing nested expressions.
     */
    public FullTextQueryParameter not(FullTextQueryParameter queryParam) {
        return addNestedExpression(FullTextSearch.BooleanOperator.NOT, queryParam, true);
    }

    /**The expression node method used to define that defines the boolean
     * relationship between an expression's nested expressions.
     * @param expressionList Nested full-text query parameter or 
     * parameters that will each not have a boolean relationship with anything 
     * else.
     */
    public FullTextQueryParameter not(FullTextQueryParameter[] expressionList) {
        // Unlike not(FullTextQueryParameter), this appends to the existing children without
        // clearing them.
        for (FullTextQueryParameter expression : expressionList) {
            addNestedExpression(FullTextSearch.BooleanOperator.NOT, expression, false);
        }
        return this;
    }

    /**The expression node method used to define that defines the boolean
     * relationship between an expression's nested expressions.
     * @param type  system type name
     * @param op Comparison operation to use on the full-text query parameter
     * @param values Field values to be compared.
     */
    public FullTextQueryParameter and(FullTextSearch.Parameter type,
            FullTextSearch.Operator op, List<String> values) {
        FullTextQueryParameter[] nested = new FullTextQueryParameter[1];
        // The new parameter is validated in its constructor before it is attached, so invalid
        // criteria fail before this node changes.
        nested[0] = new FullTextQueryParameter(type, op, values);
        return and(nested);
    }

    /**The expression node method used to define that defines the boolean
     * relationship between an expression's nested expressions.
     * @param type  user type name
     * @param op Comparison operation to use on the full-text query parameter
     * @param values Field values to be compared.
     */
    public FullTextQueryParameter and(String type, FullTextSearch.Operator op,
            List<String> values) {
        FullTextQueryParameter[] nested = new FullTextQueryParameter[1];
        nested[0] = new FullTextQueryParameter(type, op, values);
        return and(nested);
    }

    /**The expression node method used to define that defines the boolean
     * relationship between an expression's nested expressions.
     * @param type  system type name
     * @param op Comparison operation to use on the full-text query parameter
     * @param values Field values to be compared.
     */
    public FullTextQueryParameter or(FullTextSearch.Parameter type,
            FullTextSearch.Operator op, List<String> values) {
        FullTextQueryParameter[] nested = new FullTextQueryParameter[1];
        nested[0] = new FullTextQueryParameter(type, op, values);
        return or(nested);
    }

    /**The expression node method used to define that defines the boolean
     * relationship between an expression's nested expressions.
     * @param type  user type name
     * @param op Comparison operation to use on the full-text query parameter
     * @param values Field values to be compared.
     */
    public FullTextQueryParameter or(String type, FullTextSearch.Operator op,
            List<String> values) {
        FullTextQueryParameter[] nested = new FullTextQueryParameter[1];
        nested[0] = new FullTextQueryParameter(type, op, values);
        return or(nested);
    }

    /**The expression node method used to define that defines the boolean
     * relationship between an expression's nested expressions.
     * @param type  system type name
     * @param op Comparison operation to use on the full-text query parameter
     * @param values Field values to be compared.
     */
    public FullTextQueryParameter not(FullTextSearch.Parameter type,
            FullTextSearch.Operator op, List<String> values) {
        FullTextQueryParameter queryParm = new FullTextQueryParameter(type, op,
                values);
        // Passing true replaces any existing children, so this node negates only the new
        // parameter.
        return addNestedExpression(FullTextSearch.BooleanOperator.NOT,
                queryParm, true);
    }

    /**The expression node method used to define that defines the boolean
     * relationship between an expression's nested expressions.
     * @param type  user type name
     * @param op Comparison operation to use on the full-text query parameter
     * @param values Field values to be compared.
     */
    public FullTextQueryParameter not(String type, FullTextSearch.Operator op,
            List<String> values) {
        FullTextQueryParameter queryParm = new FullTextQueryParameter(type, op,
                values);
        return addNestedExpression(FullTextSearch.BooleanOperator.NOT,
            queryParm, true);
    }

    /**The expression node method used to define that defines the boolean
     * relationship between an expression's nested expressions.
     * @param op Boolean operator going to/from the nested property
     * @param expression Nested full-text query parameter.
     * @param isSingleExpression For NOT, replaces any existing nested expressions.
     */
    protected FullTextQueryParameter addNestedExpression(FullTextSearch.BooleanOperator op,
            FullTextQueryParameter expression, boolean isSingleExpression) {
        // The list is created lazily and stays null until the first nested expression is added;
        // getSubExpressions() passes that null on to callers.
        if (subExpressions == null) {
            subExpressions = new ArrayList<FullTextQueryParameter>();
        }

        switch (op) {
        // NOT falls through into the add below, so after the optional clear it appends exactly
        // like AND and OR.
        case NOT:
            // A single-expression NOT drops any existing children, so the node negates exactly one
            // expression. The array form of not() passes false and appends instead.
            if (isSingleExpression) {
                subExpressions.clear();
            }
            // NO BREAK
        case AND:
        case OR:
            subExpressions.add(expression);
            break;
        default:
            break;
        }

        // The last operator added becomes the operator for every child already in the list, so
        // calling and() and then or() on one node joins all of its children with OR. Mixed
        // operators need separate nested wrapper nodes.
        nestedBooleanOp = op;

        return this;
    }

    /** Gets the nested expressions property.
     * @return Current list (or <code>null</code>) of nested expression
     */
    public List<FullTextQueryParameter> getSubExpressions() {
        // Returns the live list, or null when nothing has been nested. Changes made through it
        // alter this node and its hash code.
        return subExpressions;
    }

    /** Gets the current user-defined type name *
     * @return User-defined property name
     */
    public String getUserPropertyName() {
        return userPropertyName;
    }

    /** Gets the current userPropertyMultiplicity value
     * @return User-defined property multiplicity value.
     */
    public FullTextSearch.Multiplicity getUserPropertyMultiplicity() {
        return userPropertyMultiplicity;
    }

    /** Gets the current boolean operator property.
     * @return  <code>BooleanOperator</code> property to get
     */
    public FullTextSearch.BooleanOperator getLogicalOperator() {
        return nestedBooleanOp;
    }

    /** Gets the current parameter name.
     * @return Parameter name.
     */
    public FullTextSearch.Parameter getName() {
        return parameterType;
    }

    /** Gets the current operator value  *
     * @return Current operator
     */
    public FullTextSearch.Operator getOperator() {
        return operator;
    }

    /** Gets the current values property.
     * @return List of current values.
     */
    public List<String> getValues() {
        // Returns the live list, so edits change this parameter and its hash code. Avoid them
        // while the parameter is a key in a hash-based collection.
        return values;
    }

    /** Overridden method used to build a readable form of this expression.
     * 
     * @return  String representation of the expression.
     */
    public String toString() {        
        StringBuffer buf = new StringBuffer();
        // nestedBooleanOp is only set by addNestedExpression, which also creates and fills
        // subExpressions, so the list is non-null and non-empty here. A node with an operator
        // prints only its children; its own parameter, operator and values are left out. NOT with
        // two or more children prints as a joined list, the same as AND and OR.
        if ((nestedBooleanOp == FullTextSearch.BooleanOperator.AND || nestedBooleanOp == FullTextSearch.BooleanOperator.OR)
            || ((nestedBooleanOp == FullTextSearch.BooleanOperator.NOT)
                && (subExpressions != null) && (subExpressions.size() > 1))) {
            buf.append("(");
            Iterator<FullTextQueryParameter> iterator = subExpressions.iterator();
            while (iterator.hasNext()) {
                FullTextQueryParameter nested = iterator.next();
                buf.append(nested);

                if (iterator.hasNext()) {
                    buf.append(nestedBooleanOp);
                }
            }

            buf.append(")");
        } else {
            // Exactly one NOT child prints in prefix form: "(", the operator, a space, the child,
            // ")". A NOT node with no children falls through and prints its own leaf fields.
            if ((nestedBooleanOp == FullTextSearch.BooleanOperator.NOT)
                && (subExpressions != null) && (subExpressions.size() > 0)) {
                buf.append("(");
                buf.append(nestedBooleanOp);
                buf.append(" ");
                buf.append(subExpressions.get(0));
                buf.append(")");
            }
             else
            {
                if (parameterType == FullTextSearch.Parameter.userProperty) {
                    buf.append("(");
                    buf.append(userPropertyName);
                    // A null multiplicity is allowed and just omits the tag.
                    if (userPropertyMultiplicity != null) {
                        switch (userPropertyMultiplicity) {
                        case singleValued:
                            buf.append(" [sv]");
                            break;
                        case multiValued:
                            buf.append(" [mv]");
                            break;
                        case any:
                            buf.append(" [any]");
                            break;
                        }
                    }
                    buf.append(" ");
                    buf.append(operator);
                    buf.append(" ");
                    buf.append(FullTextQueryParameterHelper.buildValueStringWithAllValues(values, operator, false));
                    buf.append(")");
                } else {
                    buf.append("(");
                    buf.append(parameterType);
                    buf.append(" ");
                    buf.append(operator);
                    // The exactmatch flag is printed only for text parameters and is ignored for
                    // every other parameter type.
                    if( parameterType == FullTextSearch.Parameter.text && textQueryExactMatch) 
                    	buf.append(" exactmatch ");
                    buf.append(" ");
                    buf.append(FullTextQueryParameterHelper.buildValueStringWithAllValues(values, operator, false));
                    buf.append(")");
                }
            }
        }

        return buf.toString();
    }

    /** Overridden method used to define how two instances are cloned.
     * 
     * @return  Cloned object.
     */
    public Object clone() throws CloneNotSupportedException {
        try {
            // This class is Cloneable, so super.clone() and the nested clone() calls do not throw
            // here. The catch only turns the checked exception into an Error.
            FullTextQueryParameter s = (FullTextQueryParameter)super.clone();
            if (subExpressions != null) {
                int numSubExpressions = subExpressions.size();
                // Children are cloned recursively, so the copy shares no node with the original
                // tree. Changing nested expressions in either tree leaves the other unchanged.
                s.subExpressions = new ArrayList<FullTextQueryParameter>(numSubExpressions);
                for (int i = 0; i < numSubExpressions; ++i) {
                    FullTextQueryParameter curExpr = subExpressions.get(i);
                    s.subExpressions.add((FullTextQueryParameter)curExpr.clone());
                }
            }
            s.nestedBooleanOp = nestedBooleanOp;
            s.parameterType = parameterType;
            s.operator = operator;
            s.userPropertyName = userPropertyName;
            s.userPropertyMultiplicity = userPropertyMultiplicity;
            s.textQueryExactMatch = textQueryExactMatch;
            // Values get a fresh list so later additions to either copy stay separate. A null
            // values list comes out as an empty list in the clone. The String elements are shared,
            // which is harmless because they are immutable.
            s.values = new ArrayList<String>();
            if (values != null) {
                for (String val : values) {
                    s.values.add(val);
                }
            }            
            return s;
        } catch (CloneNotSupportedException ex) {
            throw new Error(textFormatter.unclonableError(ex.toString()), ex);
        }
    }
    
    /** Overridden method used to define how two instances are same.
     * 
     * @param o  Object-of-interest
     * @return  <code>True</code> if the objects are the same. 
     */
    public boolean equals(Object o) {
        if (o == null)
        {
            return false;
        }
        // Exact class comparison means a subclass instance never equals a base-class instance,
        // even when every field matches.
        if (this.getClass() != o.getClass())
        {
            return false;
        }
        if (this.getClass() == o.getClass()) {
            FullTextQueryParameter s = (FullTextQueryParameter)o;
            // hashCode() sums exactly the fields compared below, so unequal hashes prove unequal
            // objects and this is a quick rejection. Equal hashes still go through the full
            // comparison. For example, two nodes with the same children in a different order hash
            // the same but fail the ordered List.equals.
            if (this.hashCode() != s.hashCode()) {
                return false;
            }

            // List.equals compares children in order and recurses into each child's equals().
            if ((this.subExpressions != null) && (s.subExpressions != null)) {
                if ((this.subExpressions.size() != s.subExpressions.size())
                    || (!this.subExpressions.equals(s.subExpressions))) {
                    return false;
                }
            } else if (((this.subExpressions != null) && (s.subExpressions == null))
                || ((this.subExpressions == null) && (s.subExpressions != null))) {
                return false;
            }

            if ((this.nestedBooleanOp != null) && (s.nestedBooleanOp != null)
                && (!this.nestedBooleanOp.equals(s.nestedBooleanOp))) {
                return false;
            }
            if ((this.nestedBooleanOp != null) && (s.nestedBooleanOp == null)
                || ((this.nestedBooleanOp == null) && (s.nestedBooleanOp != null))) {
                return false;
            }

            if ((this.parameterType != null) && (s.parameterType != null)
                && (!this.parameterType.equals(s.parameterType))) {
                return false;
            } else if (((this.parameterType != null) && (s.parameterType == null))
                || ((this.parameterType == null) && (s.parameterType != null))) {
                return false;
            }

            if ((this.operator != null) && (s.operator != null)
                && (!this.operator.equals(s.operator))) {
                return false;
            } else if (((this.operator != null) && (s.operator == null))
                || ((this.operator == null) && (s.operator != null))) {
                return false;
            }

            if ((this.userPropertyName != null)
                && (s.userPropertyName != null)
                && (!this.userPropertyName.equals(s.userPropertyName))) {
                return false;
            } else if (((this.userPropertyName != null) && (s.userPropertyName == null))
                || ((this.userPropertyName == null) && (s.userPropertyName != null))) {
                return false;
            }

            if ((this.userPropertyMultiplicity != null)
                && (s.userPropertyMultiplicity != null)
                && (!this.userPropertyMultiplicity.equals(s.userPropertyMultiplicity))) {
                return false;
            } else if (((this.userPropertyMultiplicity != null) && (s.userPropertyMultiplicity == null))
                || ((this.userPropertyMultiplicity == null) && (s.userPropertyMultiplicity != null))) {
                return false;
            }
            
            if( this.textQueryExactMatch != s.textQueryExactMatch )
            	return false;

            if ((this.values != null) && (s.values != null)
                && (!this.values.equals(s.values))) {
                return false;
            }

            if ((this.values != null) && (s.values == null)
                || ((this.values == null) && (s.values != null))) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /** Overridden method used to compute a hash code for this instance.
     * 
     * @return  Hash code
     */
    public int hashCode() {
        // Each field's hash is added onto 37, and int overflow wraps silently. Example: a node
        // from the default constructor has only multiplicity any and an empty values list set,
        // giving 37 + any.hashCode() + 1, because an empty list hashes to 1. Enum hashes are
        // identity-based, so the result differs between JVM runs and must not be persisted.
        int result = 37;

        if (subExpressions != null) {
            // Summing child hashes ignores their order, so equals() still has to check the order.
            for (FullTextQueryParameter ftqp : subExpressions) {
                result += ftqp.hashCode();
            }
        }

        result += (nestedBooleanOp != null) ? nestedBooleanOp.hashCode() : 0;

        result += (parameterType != null) ? parameterType.hashCode() : 0;

        result += (operator != null) ? operator.hashCode() : 0;

        result += (userPropertyName != null) ? userPropertyName.hashCode() : 0;

        result += (userPropertyMultiplicity != null) ? userPropertyMultiplicity.hashCode()
                                                     : 0;

        result += (values != null) ? values.hashCode() : 0;
        
        result += (textQueryExactMatch) ? 1 : 0;

        return result;
    }

    /**
     * ANDs this parameter together with the given text queries.
     * @param queries Wrappers that contain full text query parameters.
     * @return New wrapper object with the result of the combination.
     * @see TextQueryParameterImpl
     */
	public ITextQueryParameter andTextQueries(ITextQueryParameter[] queries) {
        FullTextQueryParameter wrapper = createTextCriteriaWrapper();

        // Slot 0 holds this parameter and slots 1..n hold the given queries, so two queries give
        // an array of three. This object is not modified but goes into a fresh wrapper by
        // reference, so later changes to it show through the result.
        FullTextQueryParameter[] list = new FullTextQueryParameter[queries.length + 1];
        list[0] = this;

        for (int i = 0; i < queries.length; i++) {
            // Only TextQueryParameterImpl instances work here; any other ITextQueryParameter
            // implementation throws ClassCastException, and a null element throws
            // NullPointerException.
            TextQueryParameterImpl tpi = (TextQueryParameterImpl) queries[i];
            list[i + 1] = tpi.getFullTextQueryParameter();
        }

        return new TextQueryParameterImpl(wrapper.and(list));
    }

    /**
     * ORs this parameter together with the given text queries.
     * @param queries Wrappers that contain full text query parameters.
     * @return New wrapper object with the result of the combination.
     * @see TextQueryParameterImpl
     */
	public ITextQueryParameter orTextQueries(ITextQueryParameter[] queries) {
        FullTextQueryParameter wrapper = createTextCriteriaWrapper();

        FullTextQueryParameter[] list = new FullTextQueryParameter[queries.length + 1];
        list[0] = this;
        
        for (int i = 0; i < queries.length; i++) {
            TextQueryParameterImpl tpi = (TextQueryParameterImpl) queries[i];
            list[i + 1] = tpi.getFullTextQueryParameter();
        }

        return new TextQueryParameterImpl(wrapper.or(list));
    }

    /**
     * ANDs this parameter together with the given metadata queries.
     * @param queries Wrappers that contain full text query parameters.
     * @return New wrapper object with the result of the combination.
     * @see IMetadataQueryParameter
     * @see MetadataQueryParameterImpl
     */
	public IMetadataQueryParameter andMetadataQueries(IMetadataQueryParameter[] queries) {
        FullTextQueryParameter wrapper = FullTextQueryParameter
                .createMetadataCriteriaWrapper();

        FullTextQueryParameter[] list = new FullTextQueryParameter[queries.length + 1];
        list[0] = this;

        for (int i = 0; i < queries.length; i++) {
            // Every element must be a MetadataQueryParameterImpl, or the cast throws
            // ClassCastException.
            MetadataQueryParameterImpl tpi = (MetadataQueryParameterImpl) queries[i];
            list[i + 1] = tpi.getFullTextQueryParameter();
        }

        return new MetadataQueryParameterImpl(wrapper.and(list));
    }

    /**
     * ORs this parameter together with the given metadata queries.
     * @param queries Wrappers that contain full text query parameters.
     * @return New wrapper object with the result of the combination.
     * @see IMetadataQueryParameter
     * @see MetadataQueryParameterImpl
     */
	public MetadataQueryParameterImpl orMetadataQueries(IMetadataQueryParameter[] queries) {
        FullTextQueryParameter wrapper = createMetadataCriteriaWrapper();

        FullTextQueryParameter[] list = new FullTextQueryParameter[queries.length + 1];
        list[0] = this;
        for (int i = 0; i < queries.length; i++) {
            MetadataQueryParameterImpl tpi = (MetadataQueryParameterImpl) queries[i];
            list[i + 1] = tpi.getFullTextQueryParameter();
        }
        
        return new MetadataQueryParameterImpl(wrapper.or(list));
    }

    /** Returns the given list unchanged.
     * If the incoming list is null, then a new, empty list is created. 
     * @param values List of values, may be <code>null</code>
     * @return List that can have more entries applied to it.
     */
    private List<String> buildNonNullList(List<String> values) {
        // The same reference is returned, not a copy.
        if( values != null )
            return values;
        else
            return new ArrayList<String>();
    }
}
