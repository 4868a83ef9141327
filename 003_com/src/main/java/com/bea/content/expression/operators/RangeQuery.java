package com.bea.content.expression.operators;

import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.InvalidQueryException;
import com.bea.content.repo.i18n.SearchExceptionTextFormatter;

import java.util.Calendar;

/**
 * Extend the AbstractQueryOperator and set the operator attribute
 * to be FullTextSearch.Operator.range
 */
public class RangeQuery extends AbstractQueryOperator
{
   /**
    * One formatter instance is shared by all RangeQuery objects for building exception messages.
    */
   protected static final SearchExceptionTextFormatter textFormatter = 
   new SearchExceptionTextFormatter();
    /**
    * RangeQuery Constructor taking in a userPropertyField, begin and end criteria.  
    * Only one range value needs to be set, but both cannot be null.
    *
    * @param userPropertyField the property name to be range'd on
    * @param begin the beginning range object  
    * @param end the end range object
    * @throws InvalidQueryException if both begin and end are null
    */
    public RangeQuery(String userPropertyField, Calendar begin, Calendar end) throws InvalidQueryException
    {
      super(userPropertyField);
      // If both dates are null, the constructor throws and no RangeQuery is created.
      buildRangeDates(begin, end);
    }
    
    /**
    * RangeQuery Constructor taking in a userPropertyField, begin and end criteria.  
    * Only one range value needs to be set, but both cannot be null.
    *
    * @param userPropertyField the property name to be range'd on
    * @param begin the beginning range object  
    * @param end the end range object
    * @param multiplicity the multiplicity of the property
    * @throws InvalidQueryException if both begin and end are null
    */
    public RangeQuery(String userPropertyField, Calendar begin, Calendar end, FullTextSearch.Multiplicity multiplicity) throws InvalidQueryException
    {
      super(userPropertyField, multiplicity);
      buildRangeDates(begin, end);
    }
    
    /**
    * RangeQuery Constructor taking in a parameter type, begin and end criteria.  
    * Only one range value needs to be set, but both cannot be null.
    *
    * @param param the parameter type to be range'd on
    * @param begin the beginning range object  
    * @param end the end range object
    * @throws InvalidQueryException if both begin and end are null
    */
    public RangeQuery(FullTextSearch.Parameter param, Calendar begin, Calendar end) throws InvalidQueryException
    {
      super(param);
      buildRangeDates(begin, end);
    }

    /**
    * buildRangeDates: a missing bound is written as "."
    *
    * @param begin the begin date time object
    * @param end the end date time object
    * @throws InvalidQueryException if both dates are null
    */
    private void buildRangeDates(Calendar begin, Calendar end) throws InvalidQueryException
    {
      // At least one bound is required. A single null bound is accepted and becomes an open end of
      // the range.
      if ( begin ==null && end == null)
      {
        throw new InvalidQueryException(textFormatter.invalidRangeDatesError());
      }
      else
      {
        String startDate=null; String endDate=null;
        // Both bounds start as null and are always set by one branch of each test, so neither is
        // null when criteria are built.
        if (begin ==null) {startDate = "."; }
        else  { startDate = buildAutonomyDateString(begin); }
        if (end==null) { endDate = "."; }
        else   {  endDate = buildAutonomyDateString(end);  }
        // Criteria always hold exactly two entries, start first and end second, even when one of
        // them is ".".
        buildCriteria(new String[]{startDate, endDate});
      } 
    }
    
    /**
    * RangeQuery: Get the operator type.
    *
    * @return type of the operator
    */
    @Override
    protected FullTextSearch.Operator getOperator()
    {
        // Every constructor gives the same operator; only the field, parameter or multiplicity
        // differs.
        return FullTextSearch.Operator.range;
    }
}
