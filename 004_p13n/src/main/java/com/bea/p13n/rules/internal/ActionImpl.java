package com.bea.p13n.rules.internal;

import com.bea.p13n.expression.Evaluator;
import com.bea.p13n.expression.Executor;
import com.bea.p13n.expression.Expression;
import com.bea.p13n.expression.ExpressionException;
import com.bea.p13n.expression.ExpressionFactory;
import com.bea.p13n.expression.Validator;
import com.bea.p13n.util.debug.Debug;

import java.util.Iterator;

/**
 * An Action is returned by a Rule when there is a match on the Rule Condition
 * and the Expression associated with the Action is evaluated.
 */
public class ActionImpl extends AbstractRuleComponent
    implements Action 
{
    /**
     * Marker stored in an expression's user data once it has been given a created validator.
     */
    private static final Boolean VALIDATED = Boolean.TRUE;

    private static final Debug debug = Debug.getInstance(ActionImpl.class);

    /**
     * The type of the Action.  Actions that are determined to be of the
     * same type maybe eliminated based on some characteristic defined by
     * any given application.
     */
    private int type;
    
    /**
     * Create an Action for the given expression, with type 0.
     *
     * @param e the expression of the action.
     */
    ActionImpl(final Expression e) 
        throws IllegalArgumentException
    {
        // validate invariants for the expression
        if(e == null)
        {
            // Rejecting null guarantees that index 0 always holds an expression.
            throw new IllegalArgumentException();
        }
        
        // An action holds exactly one expression, at index 0.
        addExpression(0, e);
        type = 0;
    }
    
    /**
     * Create an Action with a specific type; types outside 0..3 are ignored.
     */
    ActionImpl(final int t, final Expression e)
        throws IllegalArgumentException
    {
        // Validates e and sets type 0 first. An out-of-range t, such as 5, leaves type at 0.
        this(e);

        // validate and assign the member
        if(t >= 0 && t <= 3)
            type = t;        
    }
    
    /**
     * Returns the type of the Action.  For example similar Action(s) of a
     * specific type may be eliminated based on some criteria by the
     * caller.
     *
     * @return the type of the action.
     */
    public int getType()
    {
        return this.type;
    }

    /**
     * The expression associated with this action.  Using this Expression
     * further information can be retrieved about this action or it can
     * be evaluated for side-effects.
     *
     * @return the Expression associated with this action.
     */
    public Expression getExpression() 
    {
        return getExpression(0);  // action only has one expression
    }

    public Iterator getVariables()
    {
        return new BindingVariableIterator(getFreeVariableMap(getExpression()));
    }

    /**
     * Returns the number of referenced variables in this Action.
     */
    public int getVariableCount()
    {
        // Counts map entries, one per distinct free variable, not every occurrence.
        return getFreeVariableMap(getExpression()).size();
    }

    /**
     * Fire the expression associated with this action.
     *
     * @param executor the executor (with any thread-specific data) to be used for
     *                 execution of this action
     * @param resolver an interface implemented by the caller to retrieve
     *                 data (during execution) required by the expression
     *                 engine
     * @return an Object representing the result of the evaluation of the
     *         expression
     *
     * @exception ExpressionException if there's an error evaluating/executing
     *            the expression
     */
    public Object fire(Executor executor, Evaluator resolver) throws ExpressionException
    {
        // No validator is passed here. On the first firing of an unmarked expression one is
        // created anyway.
        return fire(executor, null, resolver);
    }

    public Object fire(Executor executor,
                       Validator validator,
                       Evaluator resolver) throws ExpressionException
    {
        Expression e = getExpression(0); // there is only one expression
        // An expression that has not been marked yet is validated using
        // the resolver passed in, and marked as validated.
        if (e.getUserData() == null)
        {
            // The mark lives on the Expression object, so only the first firing of that expression
            // gets a created validator. Later firings use the caller's validator, which may be
            // null.
            e.setUserData(VALIDATED);
            // Replaces any validator the caller passed in.
            validator = ExpressionFactory.createValidator(null, resolver);
        }
        debug.out("Firing action with expression "+getExpression());
        return executor.execute(getExpression(), null, validator, resolver);
    }
}
