/*
 * Declares the predicates and conversions a rule condition or action can call; RuleParameter
 * extends it, and SimpleRuleMethod implements it, mostly by delegating to SimpleRuleHelperUtils.
 */
package gov.va.med.fw.rule;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

/**
 * The helper functions that rules call.
 */
public interface RuleMethod extends Serializable {

	boolean isDateBetween(Date dateToCheck, Date lowerDate, Date upperDate);

	boolean isSameDay(Date date1, Date date2);

	boolean isAfter(Date value, Date lower);

	boolean isBefore(Date value, Date upper);

	/**
	 * Only this check and the two toDate methods declare checked exceptions: RuleException here,
	 * and ParseException when the text cannot be parsed.
	 */
	boolean isCalendarEqual(Calendar arg1, Calendar arg2, int field) throws RuleException;

	boolean isEmpty(Collection collection);

	boolean isEqual(Object arg1, Object arg2);

	/**
	 * The int overload lets a rule compare an amount with a whole-number literal.
	 */
	boolean isEqual(BigDecimal arg1, int arg2);

	boolean isGreaterThan(Integer value, int lower);

	boolean isGreaterThan(BigDecimal value, BigDecimal lower);

	boolean isLessThan(Integer value, int upper);

	boolean isInRange(Integer value, int lower, int upper);

	boolean isInRange(BigDecimal value, double lower, double upper);

	boolean isPartOf(String value, String pattern);

	Calendar toCalendar(Date date);

	Calendar toCalendar(Date date, TimeZone timezone);

	Integer toInteger(Number value);

	Integer toInteger(int value);

	Date toDate(String value) throws ParseException;

	Date toDate(String value, int pattern) throws ParseException;

	Date getCurrentDate();

	String getLoggedInUser();

	int getSize(Collection collection);
}
