package gov.va.med.fw.rule.impl;

import gov.va.med.fw.rule.RuleException;
import gov.va.med.fw.security.SecurityContext;
import gov.va.med.fw.security.SecurityContextHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static helpers behind the rule methods. Most checks answer false for null input instead of
 * throwing; toDate and toCalendar reject null with IllegalArgumentException.
 */
public class SimpleRuleHelperUtils {
	
	private static final Log logger = LogFactory.getLog(SimpleRuleHelperUtils.class);

	/** 
	 * Utility method to compare two calendar objects for the specified field.
	 * Using the DateUtils, this method rounds the dates first then does the comparison.
	 * 
	 * @see org.apache.commons.lang.time.DateUtils#round(Calendar, int)
	 *  
	 * @param arg1 the 1st Calendar to check
	 * @param arg2 the second Calendar to check
	 * @param field the field to check for the comparison
	 * @return true if the specified date fields are equal
	 * @throws RuleException if the specified field is not one of YEAR, MONTH, DATE, HOUR, MINUTE or SECOND
	 */
	public static boolean isCalendarEqual(Calendar arg1, Calendar arg2, int field) throws RuleException {
          // The field is validated before the null checks, so an unsupported field throws even
          // when both calendars are null or the same object.
          boolean compare = false;

          //check the field
          checkCalendarField(field, "Invalid calendar field");
          
          // If the dates are the same, just return true.
          if( arg1 == arg2 ) {
        	  compare = true;
          } else if (arg1 == null || arg2 == null) {
        	  // If one date is null and one is not, we are not equal, return false.
        	  compare = false;  
          } else {
        	  // Round each date to the specified field and compare.
        	  Calendar rounded1 = DateUtils.round(arg1, field);
        	  Calendar rounded2 = DateUtils.round(arg2, field);
              // Calendar.equals also compares settings such as the time zone, so the same instant
              // held in calendars of two different zones is not equal.
              compare = rounded1.equals(rounded2);
        	  if(logger.isDebugEnabled()) {
        		  logger.debug(" Arg1: " + (arg1 != null ? arg1.getTime() : null) + " Arg2: " + (arg2 != null ? arg2.getTime() : null));
        		  logger.debug(" Returned value: " + compare);
        	  }
          }

          return compare;
     }

	/** 
	 * Utility method to compare two objects for equality.
	 * Strings are compared ignoring case. If the first object is of type <code>Date</code>,
	 * returns <code>true</code> if the time of each date is the same.
	 *   
	 * @param arg1 the 1st object to check
	 * @param arg2 the second object to check
	 * @return true if arg1 and arg2 are equal
	 */
	public static boolean isEqual(Object arg1, Object arg2) {
          boolean compare = false;

          // The instanceof tests already exclude null. Strings compare ignoring case, so "abc"
          // equals "ABC".
          if ( (arg1 instanceof java.lang.String) && (arg2 instanceof java.lang.String) && (arg1 != null && arg2 != null) ) {
        	  compare = ((String)arg1).equalsIgnoreCase((String)arg2);
          } else if( arg1 != null && arg2 != null && Date.class.isAssignableFrom(arg1.getClass()) && (arg2 instanceof Date) ) {
        	  Date lhsDate = (Date) arg1;
        	  Date rhsDate = (Date) arg2;
        	  //Check the time of the 2 dates
        	  compare = ( lhsDate.getTime() == rhsDate.getTime() );
          }else{ //Otherwise just call the equals method on the object (if not null)
        	  // Two nulls are equal here; a null against a value is not.
        	  compare = ObjectUtils.equals(arg1, arg2);
          }
          
          if(logger.isDebugEnabled()) {
    		  logger.debug(" Arg1: " + (arg1 != null ? arg1.toString() : null) + " Arg2: " + (arg2 != null ? arg2.toString() : null));
    		  logger.debug(" Returned value: " + compare);
    	  }
          
          return compare;
      }
	
	
	/** 
	 * Utility method to verify if a given number is in between two values (inclusive).
	 *   
	 * @param value the number to verify
	 * @param lower the lower limit (inclusive, meaning that value equal to lower are in)
	 * @param upper the upper limit (inclusive, meaning that value equal to upper are in)
	 * @return true if value is in between lower and upper (inclusive)
	 */
	public static boolean isInRange(Number value, int lower, int upper) {
		boolean inRange = false;
		if (value != null) {
			// intValue() truncates toward zero. In range 1..5, 5.7 counts as 5 and passes, while
			// 0.9 counts as 0 and fails. Long or BigDecimal values outside the int range wrap
			// before the comparison.
			inRange = ((lower <= value.intValue() ) && (value.intValue() <= upper));
		}
		
        if(logger.isDebugEnabled()) {
  		  logger.debug(" Lower bound: " + lower + " Upper bound: " + upper);
  		  logger.debug(" Returned value: " + inRange);
          }

		return inRange;
	}
	
	
	/** 
	 * Utility method to verify if a given number is in between two values (inclusive).
	 *   
	 * @param value the number to verify
	 * @param lower the lower limit (inclusive, meaning that value equal to lower are in)
	 * @param upper the upper limit (inclusive, meaning that value equal to upper are in)
	 * @return true if value is in between lower and upper (inclusive)
	 */
	public static boolean isInRange(Number value, double lower, double upper) {
		boolean inRange = false;
		if (value != null) {
			// Both bounds are inclusive and a null value is out of range. A lower bound above the
			// upper bound makes every value fail.
			inRange = ((lower <= value.doubleValue() ) && (value.doubleValue() <= upper));
		}
		
        if(logger.isDebugEnabled()) {
  		  logger.debug(" Lower bound: " + lower + " Upper bound: " + upper);
  		  logger.debug(" Returned value: " + inRange);
          }

		return inRange;
	}

	
	/**
	 * Utility method to verify if a substring is part of a given string
	 * 
	 * @param value the string to check
     * @param pattern the pattern to search in the string
     * @return true if the pattern is part of value
	 */
	public static boolean isPartOf(String value, String pattern) {
		boolean compare = false;
		
	    if (value != null && pattern != null) {
	    	// True when value occurs inside pattern, case-sensitively. Value "bc" with pattern
	    	// "abcd" gives true, and the reverse gives false.
	    	compare = ! (pattern.indexOf(value) == -1);
	    }
		
	    if(logger.isDebugEnabled()) {
	        logger.debug(" String to search " + value);
	        logger.debug(" String to compare " + pattern);
	      }
		
		return compare;
	}
	
	
	/** 
	 * Utility method to check if a given collection object is empty or not
	 *   
	 * @param collection to check
	 * @return true if the collection is either null or empty, false otherwise
	 */
	public static boolean isEmpty(Collection collection) {
		return ( ( collection != null ) ? collection.isEmpty() : true);
	}	
	
	
     /** 
      * Utility method to check if a given value is less than an upper bound
      *   
      * @param value the value to check
      * @param upper the upper bound to check
      * @return true if the value is less than the upper limit
      */	
     public static boolean isLessThan(Number value, Number upper) {
          boolean compare = false;
          if (value != null && upper != null) {
        	  if ( (value instanceof Comparable) && (upper instanceof Comparable) ) {
        		  // Both arguments must be the same Comparable type, since an Integer compared
        		  // with a Long makes compareTo throw ClassCastException. BigDecimal comparison
        		  // ignores scale, so 2.0 is not less than 2.00.
        		  compare = ( ((Comparable)value).compareTo(upper) == -1 );
        	  } else {
                  compare = value.doubleValue() < upper.doubleValue();
              }
          }
          
          if(logger.isDebugEnabled()) {
    		  logger.debug(" Upper bound: " + upper);
    		  logger.debug(" Returned value: " + compare);
          }
          
          return compare;
     }
	
	
	/** 
	 * Utility method to check if a given value is greater than a lower bound
	 *   
	 * @param value the value to check
	 * @param lower the lower bound to check
	 * @return true if the value is greater than the lower bound
	 */
	public static boolean isGreaterThan(Number value, Number lower) {
        boolean compare = false;
        if (value != null && lower != null) {
        	if ( (value instanceof Comparable) && (lower instanceof Comparable) ) {
        		// The same-type precondition of isLessThan applies. Only Numbers that are not
        		// Comparable reach the double comparison.
        		compare = ( ((Comparable)value).compareTo(lower) == 1 );
        	} else {
                compare = value.doubleValue() > lower.doubleValue();
            }
        }
        
        if(logger.isDebugEnabled()) {
         	logger.debug(" Lower bound: " + lower);
         	logger.debug(" Returned value: " + compare);
        }
        
        return compare;
	}
	
	
   /** 
    * Utility method to check a date is between two other dates.
    * A null boundary is not checked.
    *   
    * @param dateToCheck the date to check
    * @param lowerDate the lower date boundary
    * @param upperDate the higher date boundary
    * @return true if the 1st date is in between of the 2nd and 3rd date (inclusive); else false
    */
   public static boolean isDateBetween(Date dateToCheck, Date lowerDate, Date upperDate) {
	 if (dateToCheck == null)
		 return false;
	 // Both bounds are inclusive and a null bound leaves that side open. With lower 10 and upper
	 // 20 milliseconds, 10 and 20 pass and 21 fails; with a null upper, any time from 10 on
	 // passes.
	 long checkTime = dateToCheck.getTime();
	 if (lowerDate != null) {
		 long lowTime = lowerDate.getTime();
		 if (checkTime < lowTime) {
			 return false;
		 }
	 }
	 if (upperDate != null) {
		 long upperTime = upperDate.getTime();
		 if (checkTime > upperTime) {
			 return false;
		 }
	 }
	 return true;
   }
   
   
   /** 
    * Utility method to check if two given Date objects are on the same day.
    *   
    * @param value1 the first value to compare
    * @param value2 the second value to compare
    * @return true if the Date objects are on the same day; else false
    */
   public static boolean isSameDay(Date value1, Date value2) {
	   if ( (value1 != null) && (value2 != null) ) {
		   // The day is compared in the JVM default time zone, ignoring the time of day.
		   return DateUtils.isSameDay(value1, value2);
	   }
       // Only the null case reaches this logging.
       if(logger.isDebugEnabled()) {
         	logger.debug(" Value 1: " + value1);
         	logger.debug(" Value 2: " + value2);
        }
	   return false;
   }

   
   /** 
    * Utility method to check if a given Date is before another date
    *   
    * @param value the value to check
    * @param upper the upper limit to check
    * @return true if the value is before the input date, false otherwise
    */	
   public static boolean isBefore(Date value, Date upper) {
         boolean compare = false;
         
         if (value != null && upper != null) {
      	   // Strict comparison: for equal times both this method and isAfter return false.
      	   compare = value.before(upper);
         }
         
         if(logger.isDebugEnabled()) {
        	 logger.debug(" Upper bound: " + upper);
        	 logger.debug(" Returned value: " + compare);
         }
     	 
         return compare;
    }

   /** 
    * Utility method to check if a given Date is after another date
    *   
    * @param value the value to check
    * @param lower the lower limit to check
    * @return true if the value is after the input date, false otherwise
    */	
   public static boolean isAfter(Date value, Date lower) {
         boolean compare = false;
         
         if (value != null && lower != null) {
      	   compare = value.after(lower);
         }
         
         if(logger.isDebugEnabled()) {
        	 logger.debug(" Upper bound: " + lower);
        	 logger.debug(" Returned value: " + compare);
         }
     	 
         return compare;
    }

   /** 
    * Utility method to parse a date string using the short date format style
    *   
    * @param value the string to parse
    * @return the date corresponding to the string
    * @throws ParseException if the date string is not formatted correctly
    * @throws IllegalArgumentException if the input string is NULL
    * @see SimpleDateFormat
    */
   public static Date toDate(String value) throws ParseException {
 	   Validate.notNull(value, "A date string must not be NULL");
 	   // Parses with the SHORT style, so the accepted text depends on the JVM default locale.
 	   Date parsed = toDate(value, DateFormat.SHORT);

 	   if (logger.isDebugEnabled()) {
           logger.debug(" Input date string: " + value);
           logger.debug(" Parsed date: " + parsed);
       }

       return parsed;	
    }

   /** 
    * Utility method to parse a date string using a given format style
    *   
    * @param value the string to parse
    * @param pattern a {@link DateFormat} style used to parse the input string
    * @return the date corresponding to the string
    * @throws ParseException if the date string is not formatted correctly
    * @throws IllegalArgumentException if the input string is NULL
    */
   public static Date toDate(String value, int pattern) throws ParseException {
	   Validate.notNull(value, "A date string must not be NULL");
	   // Only the DateFormat style constants FULL, LONG, MEDIUM and SHORT are accepted; any other
	   // int makes getDateInstance throw IllegalArgumentException. A new format per call means no
	   // format object is shared between threads.
	   DateFormat format = SimpleDateFormat.getDateInstance(pattern);
	   // The format is lenient, so out-of-range fields roll over instead of failing. Parsing
	   // starts at the beginning of the string and need not consume all of it.
	   Date parsed = format.parse(value);

	   if (logger.isDebugEnabled()) {
          logger.debug(" Input date string: " + value);
          logger.debug(" Parsed date: " + parsed);
      }

      return parsed;	
   }
   
    /**
     * @return The current date
     */
    public static Date getCurrentDate() {
        // Resolve the current date
        Date current = Calendar.getInstance().getTime();
    
        if(logger.isDebugEnabled()) {
            logger.debug(" The current date: " + current);
        }
    
        return current;
    }
   
    /** 
     * Utility method to retrieve the user ID of the current security context, if any
     *   
     * @return the user name/id of the logged in user, null if not found
     */ 
    public static String getLoggedInUser() {
         // Retrieve the security context
         SecurityContext securityContext = SecurityContextHelper.getSecurityContext();

         return ( securityContext != null ? securityContext.getUserName() : null );
    }

    
    /** 
     * Utility method to return the size of a given collection object 
     *   
     * @param collection to check
     * @return the size of the collection, 0 if null
     */
    public static int getSize(Collection collection) {
        return ( collection == null ? 0 : collection.size() );
    }   
    

	public static Calendar toCalendar(Date date, TimeZone timezone) {
	     Validate.notNull(date, "A date object must not be NULL");
		 Calendar calendar  = Calendar.getInstance();
		 // A null time zone means GMT, not the JVM default zone.
		 if (timezone == null)
			 calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		 else
			 calendar.setTimeZone(timezone);
		 calendar.setTime(date);
         // Cut the time information off of the calendar
		 calendar.set(Calendar.HOUR_OF_DAY, 0);
		 calendar.set(Calendar.MINUTE, 0);
		 calendar.set(Calendar.SECOND, 0);
		 calendar.set(Calendar.MILLISECOND, 0);
		 return calendar;
	}

	public static Calendar toCalendar(Date date) {
		// Always truncates in GMT.
		return toCalendar(date, null);
	}

	
	/*
	  ########################## PRIVATE METHODS ##########################
	 */


    /** 
	 * Private utility method to check if a given Calendar field is supported or not
	 *   
	 * @param field the calendar field to check
	 * @param message the message exception
	 * @throws RuleException if the field is not supported
	 */
	private static void checkCalendarField(int field, String message) throws RuleException {   
          // Calendar.DATE has the same value as DAY_OF_MONTH, so that field passes too. HOUR is
          // the 12-hour field, so HOUR_OF_DAY and MILLISECOND are rejected.
          switch( field ) {
               case Calendar.YEAR:
               case Calendar.MONTH:
               case Calendar.DATE:
               case Calendar.HOUR:
               case Calendar.MINUTE:
               case Calendar.SECOND:
                    break;
               default:
                    throw new RuleException(message);
          }
     }
    
}
