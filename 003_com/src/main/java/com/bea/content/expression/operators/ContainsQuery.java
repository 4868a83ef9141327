/*
 * Builds a contains operator over a list of strings for a user property, with or without a
 * multiplicity, or for a FullTextSearch.Parameter.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;

public class ContainsQuery extends AbstractQueryOperator
{

    public ContainsQuery( String userPropertyField, String[] contains )
        throws InvalidQueryException
    {
        super( userPropertyField );
        // A null or empty array raises InvalidQueryException inside buildCriteria; each element
        // becomes its own criterion in array order.
        buildCriteria( contains );
    }

    public ContainsQuery( String userPropertyField, String[] contains,
                          FullTextSearch.Multiplicity multiplicity ) throws InvalidQueryException
    {
        super( userPropertyField, multiplicity );
        buildCriteria( contains );
    }

    public ContainsQuery( FullTextSearch.Parameter param, String[] contains ) throws InvalidQueryException
    {
        super( param );
        buildCriteria( contains );
    }

    protected FullTextSearch.Operator getOperator()
    {
        return FullTextSearch.Operator.contains;
    }
}
