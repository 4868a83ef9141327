/*
 * Most methods forward to the static method of the same name in SimpleRuleHelperUtils, so their
 * null handling and results come from that class; only isEqual(BigDecimal, int) and both toInteger
 * overloads compute here. Apart from the serial version the class has no fields, so it keeps no
 * state between calls.
 */
package gov.va.med.fw.rule.impl;

import gov.va.med.fw.rule.RuleException;
import gov.va.med.fw.rule.RuleMethod;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

/**
 * The rule helper functions of SimpleRuleHelperUtils.
 */
public class SimpleRuleMethod implements RuleMethod {

	private static final long serialVersionUID = 1786125328338497385L;

	public boolean isDateBetween(Date dateToCheck, Date lowerDate, Date upperDate) {
		return SimpleRuleHelperUtils.isDateBetween(dateToCheck, lowerDate, upperDate);
	}

	public boolean isSameDay(Date date1, Date date2) {
		return SimpleRuleHelperUtils.isSameDay(date1, date2);
	}

	public boolean isAfter(Date value, Date lower) {
		return SimpleRuleHelperUtils.isAfter(value, lower);
	}

	public boolean isBefore(Date value, Date upper) {
		return SimpleRuleHelperUtils.isBefore(value, upper);
	}

	public boolean isCalendarEqual(Calendar arg1, Calendar arg2, int field) throws RuleException {
		return SimpleRuleHelperUtils.isCalendarEqual(arg1, arg2, field);
	}

	public boolean isEmpty(Collection collection) {
		return SimpleRuleHelperUtils.isEmpty(collection);
	}

	public boolean isEqual(Object arg1, Object arg2) {
		return SimpleRuleHelperUtils.isEqual(arg1, arg2);
	}

	/**
	 * Compares by value, so 5.00 equals 5.
	 */
	public boolean isEqual(BigDecimal arg1, int arg2) {
		// A null arg1 gives false rather than throwing; BigDecimal.equals would not do here
		// because it also compares scale (5.00 has scale 2, valueOf(5) has scale 0).
		return arg1 != null && arg1.compareTo(BigDecimal.valueOf(arg2)) == 0;
	}

	public boolean isGreaterThan(Integer value, int lower) {
		// lower is boxed with Integer.valueOf before it reaches the helper, as upper is in
		// isLessThan below.
		return SimpleRuleHelperUtils.isGreaterThan(value, Integer.valueOf(lower));
	}

	public boolean isGreaterThan(BigDecimal value, BigDecimal lower) {
		return SimpleRuleHelperUtils.isGreaterThan(value, lower);
	}

	public boolean isLessThan(Integer value, int upper) {
		return SimpleRuleHelperUtils.isLessThan(value, Integer.valueOf(upper));
	}

	public boolean isInRange(Integer value, int lower, int upper) {
		return SimpleRuleHelperUtils.isInRange(value, lower, upper);
	}

	public boolean isInRange(BigDecimal value, double lower, double upper) {
		return SimpleRuleHelperUtils.isInRange(value, lower, upper);
	}

	public boolean isPartOf(String value, String pattern) {
		return SimpleRuleHelperUtils.isPartOf(value, pattern);
	}

	public Calendar toCalendar(Date date) {
		return SimpleRuleHelperUtils.toCalendar(date);
	}

	public Calendar toCalendar(Date date, TimeZone timezone) {
		return SimpleRuleHelperUtils.toCalendar(date, timezone);
	}

	public Integer toInteger(Number value) {
		// Null stays null; otherwise intValue drops any fraction and can wrap large values, so 7.9
		// gives 7 and a Long of 2^32+1 gives 1.
		return value == null ? null : Integer.valueOf(value.intValue());
	}

	public Integer toInteger(int value) {
		// Boxing only; values from -128 to 127 come from the Integer cache, so the same object is
		// returned for them.
		return Integer.valueOf(value);
	}

	public Date toDate(String value) throws ParseException {
		return SimpleRuleHelperUtils.toDate(value);
	}

	public Date toDate(String value, int pattern) throws ParseException {
		return SimpleRuleHelperUtils.toDate(value, pattern);
	}

	public Date getCurrentDate() {
		return SimpleRuleHelperUtils.getCurrentDate();
	}

	public String getLoggedInUser() {
		return SimpleRuleHelperUtils.getLoggedInUser();
	}

	public int getSize(Collection collection) {
		return SimpleRuleHelperUtils.getSize(collection);
	}
}
