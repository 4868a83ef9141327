package com.bea.content.expression.internal;

import com.bea.content.expression.FullTextQueryParameter;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.repo.i18n.SearchExceptionTextFormatter;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A helper class with utility methods to help in validating
 * a FullTextQueryParameter object.
 *
 */
public class FullTextQueryParameterHelper implements Serializable {


    /**
     * One formatter instance is shared by every static check below to build the exception
     * messages.
     */
    protected static final SearchExceptionTextFormatter textFormatter = new SearchExceptionTextFormatter();

    private static final long   serialVersionUID = 62393472L;

    
    /**
     * Constant that represents an unrestricted date value
     * option for placing a date constraint on the objects
     * being searched.
     */
    public static final long DATE_UNRESTRICTED = -1;

    /**
     * A null list or any null element fails with the same "query empty" error. An empty list
     * passes, so the size checks that follow are what reject it.
     */
    private static void checkValueNotNull(List<String> queryVals)
    throws IllegalArgumentException {
        if (queryVals == null){
            throw new IllegalArgumentException(textFormatter.queryEmptyError());
        }
        for (String queryVal : queryVals) {
            checkValueNotNull(queryVal);
        }
    }

    private static void checkValueNotNull(String queryVal)
    throws IllegalArgumentException {
        if (queryVal == null){
            throw new IllegalArgumentException(textFormatter.queryEmptyError());
        }
    }

    private static void checkPropertyNameNotNull(String propName)
    throws IllegalArgumentException {
        if (propName == null) {
            throw new IllegalArgumentException(textFormatter.userPropertyEmptyError());
        }
    }

    /**
     * A null list also fails here, but with the "single value" message rather than the "empty"
     * one.
     */
    private static void checkSingleValue(List<String> queryVals)
    throws IllegalArgumentException {
        if (queryVals == null || queryVals.size() != 1){
            throw new IllegalArgumentException(textFormatter.queryNeedsSingleValueError());
        }
    }

    private static void checkTwoValues(List<String> queryVals)
    throws IllegalArgumentException {
        checkValueNotNull(queryVals);
        if (queryVals.size() != 2){
            throw new IllegalArgumentException(textFormatter.queryNeedsTwoValuesError());
        }
    }

    /**
     * Given a string representing a date or date-time value,
     * parse and calculate a long value.
     */
    public static long parseAndComputeDateTimeValue(String queryVal)
    throws IllegalArgumentException {
        // A "." stands for an open end and maps to DATE_UNRESTRICTED (-1) without parsing.
        assert queryVal != null;
        if (queryVal.equals(".")) {
            return DATE_UNRESTRICTED;
        }
        
        // Commas are rejected so a single value can never be confused with the "start,end" form
        // split by the range parser.
        if (queryVal.contains(",")) {
            throw new IllegalArgumentException(
                    textFormatter.datetimeInvalidError(queryVal));
        }

        // A new SimpleDateFormat is made on each call because the class keeps parse state and is
        // not thread-safe. Parsing uses the JVM default time zone and the lenient default, and any
        // text after a full match is ignored.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");

        try {
            Date d = df.parse(queryVal);
            // Milliseconds become whole seconds by integer division, so 1999 ms gives 1.
            long secsSince1970 = d.getTime() / 1000;
            // Only the upper bound is checked: anything past Integer.MAX_VALUE (2147483647)
            // seconds is rejected.
            if (secsSince1970 > Integer.MAX_VALUE) {
                throw new IllegalArgumentException(
                        textFormatter.datetimeInvalidError(queryVal));
            }

            return secsSince1970;
        }
        catch (ParseException pe) {
            // The ParseException is kept as the cause, so every failure here reaches callers as an
            // IllegalArgumentException.
            throw new IllegalArgumentException(pe);
        }
    }

    /**
     * Given a list of two strings representing date or date-time values,
     * parse and calculate a long value for each.
     */
    public static long[] parseAndComputeDateTimeValueRangeString(List<String> queryVals)
    throws IllegalArgumentException {
        assert queryVals != null;
        // The error text joins the values with commas, unescaped, so it shows everything the
        // caller passed.
        if (queryVals.size() != 2) {
            String queryVal = buildValueStringWithAllValues(queryVals,
                        FullTextSearch.Operator.range, false);
            throw new IllegalArgumentException(
                    textFormatter.datetimeInvalidFormatError(queryVal));
        }

        String str1 = queryVals.get(0);
        String str2 = queryVals.get(1);
        // Each end is parsed on its own, so either may be "." for an open end. The two results are
        // not compared with each other.
        long value1 = parseAndComputeDateTimeValue(str1);
        long value2 = parseAndComputeDateTimeValue(str2);
        return new long[] {value1, value2};
    }

    /**
     * Given a string representing a comma separated range of date or date-time
     * values, parse and calculate a long value for each token.
     */
    public static long[] parseAndComputeDateTimeValueRangeString(String queryVal)
    throws IllegalArgumentException {
        assert queryVal != null;
        // The string is split at the first comma. A missing comma, or one in the last position,
        // leaves no second part. For "a,b" the split is at position 1.
        int splitPos  = queryVal.indexOf(',');
        if (splitPos == -1 || splitPos == queryVal.length() - 1) {
            throw new IllegalArgumentException(
                    textFormatter.datetimeInvalidFormatError(queryVal));
        }

        String str1 = queryVal.substring(0, splitPos);
        String str2 = queryVal.substring(splitPos + 1);
        // make sure neither string contains a comma
        if (str1.contains(",") || str2.contains(",")) {
            throw new IllegalArgumentException(
                    textFormatter.datetimeInvalidFormatError(queryVal));
        }
        long value1 = parseAndComputeDateTimeValue(str1);
        long value2 = parseAndComputeDateTimeValue(str2);

        return new long[]{value1, value2};
    }


    /**
     * Static method that validates a single query parameter
     * included in the search.
     */
    public static void validateQueryParameter(FullTextQueryParameter param)
    throws IllegalArgumentException {

        // The result of the date parsing below is discarded: parsing only proves that each value
        // is well formed.
        if (param == null) {
            throw new IllegalArgumentException(textFormatter.queryEmptyError());
        }
        FullTextSearch.Parameter paramType = param.getName();
        if (paramType == null) {
            throw new IllegalArgumentException(textFormatter.parmTypeEmptyError());
        }

        FullTextSearch.Operator operator = param.getOperator();
        if (operator == null) {
            throw new IllegalArgumentException(textFormatter.parmOperatorEmptyError());
        }

        List<String> paramValues = param.getValues();

        // Operators other than before, after and range fall through with no value checks.
        switch (operator) {
            case before:
            case after:
                // The null check runs first so that a null list gets the "empty" message rather
                // than the "single value" one.
                checkValueNotNull(paramValues);
                checkSingleValue(paramValues);
                String paramValue = paramValues.get(0);
                if (paramType.equals(FullTextSearch.Parameter.cm_createdDate) ||
                    paramType.equals(FullTextSearch.Parameter.cm_modifiedDate)) {
                    parseAndComputeDateTimeValue(paramValue);
                    return;
                }
                else if (paramType.equals(FullTextSearch.Parameter.userProperty)) {
                    // A user property must also carry a property name. Any parameter type other
                    // than the two date properties and userProperty is rejected.
                    checkPropertyNameNotNull(param.getUserPropertyName());
                    parseAndComputeDateTimeValue(paramValue);
                    return;
                }
                throw new IllegalArgumentException(
                    textFormatter.parmTypeNotCompatibleError1(paramType.toString()));
                

            case range:
                checkValueNotNull(paramValues);
                // checkTwoValues repeats the null check and then requires exactly two values.
                checkTwoValues(paramValues);
                if (paramType.equals(FullTextSearch.Parameter.cm_createdDate) ||
                    paramType.equals(FullTextSearch.Parameter.cm_modifiedDate)) {
                   parseAndComputeDateTimeValueRangeString(paramValues);
                    return;
                }
                else if (paramType.equals(FullTextSearch.Parameter.userProperty)) {
                    checkPropertyNameNotNull(param.getUserPropertyName());
                    parseAndComputeDateTimeValueRangeString(paramValues);
                    return;
                }
                throw new IllegalArgumentException(
                    textFormatter.parmTypeNotCompatibleError2(paramType.toString()));
        }
    }

    /**
     * Since a queries can have operators that take
     * multiple comma-seperated parameters, sometimes
     * a value could contain a comma. For this reason,
     * when an operator takes multiple comma-separated
     * values, a comma contained in a value should be
     * escaped and represented as a backslash followed
     * by comma (\,)
     * All commas contained in the value are escaped
     * to express the single value as a string with commas,
     * except for the wildcard, like and likeignorecase operators.
     */
    public static String buildValueStringForValue(String value,
                                                FullTextSearch.Operator operator, boolean escape) {
        // A null value becomes "" here, while the list builder returns null for a null list.
        if (value == null) {
            return "";
        }
        if (!escape) {
            return value;
        }

        StringBuffer buf = new StringBuffer();

        // Commas are left as they are for wildcard, like and likeignorecase. For other operators,
        // each comma becomes a backslash and comma, so "a,b" becomes "a\,b". Existing backslashes
        // are not touched.
        if (escape
            && value != null
            && operator != FullTextSearch.Operator.wildcard
            && operator != FullTextSearch.Operator.like
            && operator != FullTextSearch.Operator.likeignorecase) {
            if (value.contains(",")) {
                // The replacement text is regex syntax: the Java literal gives \\, which
                // replaceAll writes as a single backslash before the comma.
                value = value.replaceAll(",", "\\\\,");
            }
        }

        buf.append(value);

        return buf.toString();
    }

    /**
     * Builds a single value string including all given values,
     * separated by commas. Each value is passed through
     * buildValueStringForValue, so commas contained in a value
     * are escaped as a backslash followed by a comma when
     * escaping is requested.
     */
    public static String buildValueStringWithAllValues(
            List<String> values, FullTextSearch.Operator operator, boolean escape) {

        // An empty list gives "". With escaping, ["a,b", "c"] gives "a\,b,c".
        if (values == null) {
            return null;
        }

        StringBuffer buf = new StringBuffer();

        int pos = 0;
        for (String value : values) {
            if (pos > 0) {
                buf.append(",");
            }
            String newVal = buildValueStringForValue(value, operator, escape);
            buf.append(newVal);
            pos++;
        }

        return buf.toString();
    }
}
