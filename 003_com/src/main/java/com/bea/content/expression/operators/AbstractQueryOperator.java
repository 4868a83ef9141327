/*
 * Base for query operators that turn stored criteria values into a FullTextQueryParameter. A
 * subclass constructor first picks the target through a super constructor, which is either a user
 * property name (optionally with a multiplicity) or a FullTextSearch.Parameter. It then fills
 * criteriaList through the buildCriteria helpers. buildFTQP later joins that target with the
 * operator the subclass returns from getOperator, reading the fields as they are at call time, so
 * all criteria must be added before it is called.
 */
package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextQueryParameter;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;
import com.bea.content.repo.i18n.SearchExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class AbstractQueryOperator implements IQueryOperator
{
    /**
     * Shared by every operator to produce the message for the InvalidQueryException raised on null
     * or empty criteria.
     */
    protected static final SearchExceptionTextFormatter textFormatter = new SearchExceptionTextFormatter();
    private static final Debug DEBUG = Debug.getInstance(AbstractQueryOperator.class);

    /**
     * Values kept in insertion order; each buildCriteria call appends, so repeated calls
     * accumulate rather than replace.
     */
    protected List<String> criteriaList = new ArrayList<String>();
    /** it is possible to have an empty buffer if criteriaList is not empty or
     * if no criteria are set (for example isNull, notNull) */
    protected StringBuffer criteria = new StringBuffer();
    protected String userPropertyName;
    /**
     * Picks the FullTextQueryParameter constructor in buildFTQP: true uses userPropertyName and
     * multiplicity, false uses param.
     */
    protected boolean userProperty = false;
    protected FullTextSearch.Parameter param;
    /**
     * Defaults to any and is read only when userProperty is true.
     */
    protected FullTextSearch.Multiplicity multiplicity = FullTextSearch.Multiplicity.any;

    /**
     * Leaves userProperty false and param null.
     */
    protected AbstractQueryOperator()
    {
    }

    protected AbstractQueryOperator(String userPropertyField)
    {
        this.userProperty = true;
        this.userPropertyName = userPropertyField;
    }

    protected AbstractQueryOperator(String userPropertyField,
                                    FullTextSearch.Multiplicity multiplicity)
    {
        this.userProperty = true;
        this.userPropertyName = userPropertyField;
        this.multiplicity = multiplicity;
    }

    protected AbstractQueryOperator(FullTextSearch.Parameter param)
    {
        this.userProperty = false;
        this.param = param;
    }

    /**
     * When the buffer holds text, its whole content becomes the single criteria value and
     * criteriaList is expected to be empty. Otherwise criteriaList is passed as is, and it is
     * empty for operators such as IsNullQuery that take no value.
     */
    public FullTextQueryParameter buildFTQP()
    {
        // if the StringBuffer has something, use it because we're
        // still using the old approach:
        boolean useOldApproach = (this.criteria.length() != 0);
        if ( useOldApproach )
        {
            // wrap the buffered value in a list
            assert this.criteriaList.size() == 0;
            List<String> criteriaValues = new ArrayList<String>();
            criteriaValues.add( this.criteria.toString() );

            if ( userProperty )
            {
                return new FullTextQueryParameter( userPropertyName, this.multiplicity,
                                                   getOperator(), criteriaValues );
            }
            else
            {
                return new FullTextQueryParameter( this.param, getOperator(), criteriaValues );
            }
        }

        assert this.criteria.length() == 0;
        if ( userProperty )
        {
            return new FullTextQueryParameter( userPropertyName, this.multiplicity,
                                               getOperator(), this.criteriaList );
        }
        else
        {
            return new FullTextQueryParameter( this.param, getOperator(), this.criteriaList );
        }
    }

    protected abstract FullTextSearch.Operator getOperator();

    /**
     * Formats as year-month-day:hour:minute:second with no zero padding, so minute 7 is written as
     * "7". Calendar months start at 0, so a month field of 2 is written as 3. A null date throws
     * NullPointerException, which is why callers run criteriaNullCheck first.
     */
    protected String buildAutonomyDateString( Calendar date )
    {

        StringBuffer autonomyDate = new StringBuffer();
        autonomyDate.append( date.get( Calendar.YEAR ) )
            .append( "-" )
            .append( ( date.get( Calendar.MONTH ) + 1 ) ) // 0 based
            .append( "-" )
            .append( date.get( Calendar.DATE ) )
            .append( ":" )
            .append( date.get( Calendar.HOUR_OF_DAY ) )
            .append( ":" )
            .append( date.get( Calendar.MINUTE ) )
            .append( ":" )
            .append( date.get( Calendar.SECOND ) );

        return autonomyDate.toString();
    }

    protected void criteriaNullCheck( Object value ) throws InvalidQueryException
    {
        if ( value == null )
        {
            throw new InvalidQueryException( textFormatter.searchCriteriaEmptyError() );
        }
    }

    /**
     * A null or zero-length array raises InvalidQueryException; the elements themselves are added
     * unchecked, null ones included.
     */
    protected void buildCriteria( String[] values ) throws InvalidQueryException
    {
        criteriaNullCheck( values );
        if ( values.length == 0 )
        {
            throw new InvalidQueryException( textFormatter.searchCriteriaEmptyError() );
        }

        for ( int i = 0; i < values.length; i++ )
        {
            this.criteriaList.add( values[i] );
        }
        if ( DEBUG.ON )
        {
            DEBUG.out( this.criteriaList.toString() );
        }
    }

    protected void buildCriteria( Number value ) throws InvalidQueryException
    {
        criteriaNullCheck( value );
        this.criteriaList.add( value.toString() );
    }

    /**
     * A null or empty array raises InvalidQueryException. A null element throws
     * NullPointerException from toString after any earlier elements were already appended.
     */
    protected void buildCriteria( Number[] values ) throws InvalidQueryException
    {
        if ( values != null && values.length != 0 )
        {
            for ( int i = 0; i < values.length; i++ )
            {
                this.criteriaList.add( values[i].toString() );
            }
        }
        else
        {
            throw new InvalidQueryException( textFormatter.searchCriteriaEmptyError() );
        }
    }
}
