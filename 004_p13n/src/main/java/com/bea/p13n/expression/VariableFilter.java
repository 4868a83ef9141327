package com.bea.p13n.expression;

import com.bea.p13n.expression.operator.Variable;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Accepts the variables of an expression walk and collects them, by name, in the order met.
 */
public class VariableFilter
{
  private final Map freeVariables = new LinkedHashMap();

  public boolean accept( Expression expression, Object data )
  {
    if ( !(expression instanceof Variable) )
      return false;
    String name = ((Variable)expression).getName();
    LinkedList occurrences = (LinkedList)freeVariables.get( name );
    if ( occurrences == null )
      freeVariables.put( name, occurrences = new LinkedList() );
    occurrences.add( expression );
    return true;
  }

  /**
   * The variables met, by name: each value is the list of that name's occurrences.
   */
  public Map getFreeVariableMap()
  {
    return freeVariables;
  }
}
