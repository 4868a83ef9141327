/*
 * Contract for operators that produce a FullTextQueryParameter from their stored criteria through
 * buildFTQP.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextQueryParameter;

public interface IQueryOperator
{

    public FullTextQueryParameter buildFTQP();

}
