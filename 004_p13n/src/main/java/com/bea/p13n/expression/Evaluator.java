/*
 * Evaluates expression trees as a visitor. Each visit method pulls its operands through operand(),
 * which hands sub-expressions this visitor via accept, checks the operand's class where one is
 * needed, and applies the operator. Comparisons go through compare and same, which compare two
 * Numbers by decimal value so mixed classes agree; LIKE patterns are turned into regular
 * expressions. Variables come from the map fixed at construction, and data is passed down
 * unchanged to every accept call.
 */
package com.bea.p13n.expression;

import com.bea.p13n.expression.operator.Operator;
import com.bea.p13n.expression.operator.Variable;
import com.bea.p13n.expression.operator.collection.CollectionContains;
import com.bea.p13n.expression.operator.collection.CollectionContainsAll;
import com.bea.p13n.expression.operator.comparative.ComparativeOperator;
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
import com.bea.p13n.expression.operator.string.StringCharAt;
import com.bea.p13n.expression.operator.string.StringLike;
import com.bea.p13n.expression.operator.string.StringReplace;
import com.bea.p13n.expression.operator.string.StringSubstring;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Computes the value of an expression tree. Each node's operands are evaluated (a sub-expression
 * through this visitor, a plain operand as itself) and the operator applied to them. A variable
 * takes its value, by name, from the map given to the constructor.
 */
public class Evaluator implements ExpressionVisitor
{
  /**
   * Held as given, so entries the caller changes later are seen by later evaluations.
   */
  private final Map values;

  /**
   * @param values the variables' values by name (may be null when there are none)
   */
  public Evaluator( Map values )
  {
    this.values = values == null ? Collections.EMPTY_MAP : values;
  }

  /**
   * The value of an operand: a sub-expression is evaluated, any other object is its own value.
   */
  public Object evaluate( Object operand, Object data ) throws ExpressionException
  {
    // Anything that isn't an Expression, null included, is returned as its own value.
    return operand instanceof Expression ? ((Expression)operand).accept( this, data ) : operand;
  }

  private Object operand( Operator op, int index, Object data ) throws ExpressionException
  {
    return evaluate( op.getSubExpression( index ), data );
  }

  private <T> T operand( Operator op, int index, Class<T> type, Object data )
    throws ExpressionException
  {
    Object value = operand( op, index, data );
    // null fails isInstance, so a null operand is reported as "is null, not a ..." rather than
    // passed on.
    if ( !type.isInstance( value ) )
      throw new ExpressionException( op + ": operand " + index + " is " + value + ", not a " + type.getName() );
    return type.cast( value );
  }

  private boolean bool( Operator op, int index, Object data ) throws ExpressionException
  {
    // A non-Boolean operand, null included, raises ExpressionException rather than being read as
    // false.
    return operand( op, index, Boolean.class, data ).booleanValue();
  }

  /**
   * Numbers are compared by value whatever their classes; anything else by its compareTo.
   */
  private int compare( ComparativeOperator op, Object data ) throws ExpressionException
  {
    Object lhs = operand( op, 0, data );
    Object rhs = operand( op, 1, data );
    // Integer 2 and Double 2.0 compare equal here; mixed number classes never reach compareTo.
    if ( lhs instanceof Number && rhs instanceof Number )
      return compareNumbers( (Number)lhs, (Number)rhs );
    try
    {
      // A null on either side or a non-Comparable left side skips compareTo and ends in the
      // exception below; a ClassCastException, as from a String compared with a Date, ends there
      // too.
      if ( lhs instanceof Comparable && rhs != null )
        return ((Comparable)lhs).compareTo( rhs );
    }
    catch ( ClassCastException e )
    {
      // not comparable with each other: reported below
    }
    throw new ExpressionException( op + ": " + lhs + " can't be compared with " + rhs );
  }

  private static int compareNumbers( Number lhs, Number rhs )
  {
    try
    {
      // Decimal strings compare exact values: Long 9007199254740993 against Double
      // 9.007199254740992E15 gives 1, where doubleValue would call them equal.
      return new BigDecimal( lhs.toString() ).compareTo( new BigDecimal( rhs.toString() ) );
    }
    catch ( NumberFormatException e )
    {
      // NaN or infinity
      return Double.compare( lhs.doubleValue(), rhs.doubleValue() );
    }
  }

  private boolean same( ComparativeOperator op, Object data ) throws ExpressionException
  {
    Object lhs = operand( op, 0, data );
    Object rhs = operand( op, 1, data );
    // As in compare, Integer 1 and Double 1.0 count as equal, which plain equals would deny.
    if ( lhs instanceof Number && rhs instanceof Number )
      return compareNumbers( (Number)lhs, (Number)rhs ) == 0;
    // Two nulls are equal and null against anything else is not, with no exception, unlike
    // compare.
    return lhs == null ? rhs == null : lhs.equals( rhs );
  }

  /**
   * The whole string must match the pattern, where '*' stands for any characters, '?' for one,
   * and a backslash takes the next character as it is.
   */
  private static boolean like( String string, String pattern, boolean ignoreCase )
  {
    // Each ordinary character is quoted alone, so '.' or '(' match only themselves: "a*.txt"
    // matches "ab.txt" but not "abXtxt".
    StringBuilder regex = new StringBuilder();
    for ( int i = 0; i < pattern.length(); i++ )
    {
      char c = pattern.charAt( i );
      // A trailing backslash has no next character and falls to the last branch, matching a
      // literal backslash; "\*" matches only a star.
      if ( c == '\\' && i + 1 < pattern.length() )
        regex.append( Pattern.quote( String.valueOf( pattern.charAt( ++i ) ) ) );
      else if ( c == '*' )
        regex.append( ".*" );
      else if ( c == '?' )
        regex.append( '.' );
      else
        regex.append( Pattern.quote( String.valueOf( c ) ) );
    }
    // DOTALL lets '*' and '?' match line breaks; UNICODE_CASE carries case-insensitive matching
    // beyond ASCII.
    int flags = Pattern.DOTALL | (ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
    return Pattern.compile( regex.toString(), flags ).matcher( string ).matches();
  }

  public Object visit( Variable variable, Object data ) throws ExpressionException
  {
    // A variable mapped to null evaluates to null; only a name absent from the map raises
    // ExpressionException.
    if ( !values.containsKey( variable.getName() ) )
      throw new ExpressionException( "Variable " + variable.getName() + " has no value" );
    return values.get( variable.getName() );
  }

  public Object visit( Equals equals, Object data ) throws ExpressionException
  {
    return Boolean.valueOf( same( equals, data ) );
  }

  public Object visit( NotEquals notEquals, Object data ) throws ExpressionException
  {
    return Boolean.valueOf( !same( notEquals, data ) );
  }

  public Object visit( GreaterThan greaterThan, Object data ) throws ExpressionException
  {
    return Boolean.valueOf( compare( greaterThan, data ) > 0 );
  }

  public Object visit( GreaterOrEquals greaterOrEquals, Object data ) throws ExpressionException
  {
    return Boolean.valueOf( compare( greaterOrEquals, data ) >= 0 );
  }

  public Object visit( LessThan lessThan, Object data ) throws ExpressionException
  {
    return Boolean.valueOf( compare( lessThan, data ) < 0 );
  }

  public Object visit( LessOrEquals lessOrEquals, Object data ) throws ExpressionException
  {
    return Boolean.valueOf( compare( lessOrEquals, data ) <= 0 );
  }

  public Object visit( LogicalAnd and, Object data ) throws ExpressionException
  {
    // && and || short-circuit here and in visit(LogicalOr), so the right operand is neither
    // evaluated nor type-checked once the left decides: false AND a non-Boolean gives false
    // without error.
    return Boolean.valueOf( bool( and, 0, data ) && bool( and, 1, data ) );
  }

  public Object visit( LogicalOr or, Object data ) throws ExpressionException
  {
    return Boolean.valueOf( bool( or, 0, data ) || bool( or, 1, data ) );
  }

  public Object visit( LogicalNot not, Object data ) throws ExpressionException
  {
    return Boolean.valueOf( !bool( not, 0, data ) );
  }

  public Object visit( LogicalMultiAnd and, Object data ) throws ExpressionException
  {
    // Stops at the first false operand; with no operands the result is TRUE.
    for ( int i = 0; i < and.getSubExpressionCount(); i++ )
      if ( !bool( and, i, data ) )
        return Boolean.FALSE;
    return Boolean.TRUE;
  }

  public Object visit( LogicalMultiOr or, Object data ) throws ExpressionException
  {
    // Stops at the first true operand; with no operands the result is FALSE.
    for ( int i = 0; i < or.getSubExpressionCount(); i++ )
      if ( bool( or, i, data ) )
        return Boolean.TRUE;
    return Boolean.FALSE;
  }

  public Object visit( CollectionContains contains, Object data ) throws ExpressionException
  {
    // Only the first operand must be a Collection; the second may be anything, null included.
    Collection collection = operand( contains, 0, Collection.class, data );
    return Boolean.valueOf( collection.contains( operand( contains, 1, data ) ) );
  }

  public Object visit( CollectionContainsAll containsAll, Object data ) throws ExpressionException
  {
    Collection collection = operand( containsAll, 0, Collection.class, data );
    // Both operands must be Collections; an empty second collection gives true.
    return Boolean.valueOf( collection.containsAll( operand( containsAll, 1, Collection.class, data ) ) );
  }

  public Object visit( StringLike like, Object data ) throws ExpressionException
  {
    return Boolean.valueOf( like( operand( like, 0, String.class, data ),
        operand( like, 1, String.class, data ), like.isCaseInsensitiveMatch() ) );
  }

  public Object visit( StringCharAt charAt, Object data ) throws ExpressionException
  {
    String string = operand( charAt, 0, String.class, data );
    // The index may be any Number and is truncated by intValue, so 1.9 reads index 1; an index
    // outside the string throws IndexOutOfBoundsException, not ExpressionException.
    return Character.valueOf( string.charAt( operand( charAt, 1, Number.class, data ).intValue() ) );
  }

  public Object visit( StringReplace replace, Object data ) throws ExpressionException
  {
    String string = operand( replace, 0, String.class, data );
    // Both replacement operands must be Character objects, so a one-letter String is rejected;
    // every occurrence is replaced.
    return string.replace( operand( replace, 1, Character.class, data ).charValue(),
        operand( replace, 2, Character.class, data ).charValue() );
  }

  public Object visit( StringSubstring substring, Object data ) throws ExpressionException
  {
    String string = operand( substring, 0, String.class, data );
    // Start inclusive, end exclusive, both truncated by intValue: "portal" with 1 and 4 gives
    // "ort".
    return string.substring( operand( substring, 1, Number.class, data ).intValue(),
        operand( substring, 2, Number.class, data ).intValue() );
  }
}
