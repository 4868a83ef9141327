package com.bea.wsrp.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import weblogic.utils.http.HttpParsing;

/**
 * A simple query string parser.
 */
public class QueryString implements Iterable<QueryString.Parameter> {

    /**
     * Holds the constructor string minus any fragment. Only toString returns it, so later
     * additions or removals never change it.
     */
    private final String queryString;
    /**
     * Both collections hold the same Parameter objects. parameters keeps overall order and each
     * per-name list keeps its own order, so addParameter and removeParameter must update both.
     */
    private final Map<String, List<Parameter>> parametersByName;
    private final List<Parameter> parameters;

    public QueryString(final String queryString) {
        this.parametersByName = new HashMap<String, List<Parameter>>();
        this.parameters = new LinkedList<Parameter>();

        this.queryString = this.stripFragment(queryString);
        this.parseQueryString(this.queryString);
    }

    /**
     * Returns null for null input, and "a=1#top" gives "a=1".
     */
    private String stripFragment(final String queryString) {
        String fragmentlessQueryString = queryString;

        if (queryString != null) {
            int indexOfHash = queryString.indexOf('#');
            if (indexOfHash >= 0) {
                fragmentlessQueryString = queryString.substring(0, indexOfHash);
            }
        }

        return fragmentlessQueryString;
    }

    private void parseQueryString(final String queryString) {
        if (queryString != null) {
            // StringTokenizer drops empty tokens, so "a=1&&b=2" yields just two parameters, and a
            // null or empty string yields none.
            StringTokenizer tokenizer = new StringTokenizer(queryString, "&");
            while (tokenizer.hasMoreTokens()) {
                String nameAndValue = tokenizer.nextToken();
                if (nameAndValue != null) {
                    final String name;
                    final String value;
                    // Remove the "amp;" entity if it exists at the start of the
                    // name and value.
                    int start = (nameAndValue.startsWith("amp;") ? 4 : 0);
                    // Splits at the first '=' only, so "x=a=b" gives name "x" and value "a=b", and
                    // "amp;x=1" gives name "x".
                    int indexOfEq = nameAndValue.indexOf('=');
                    if (indexOfEq < 0) {
                        name = (start == 0 ? nameAndValue : nameAndValue
                            .substring(start));
                        // A bare name such as "flag" is kept with an empty value rather than null.
                        value = "";
                    } else {
                        name = nameAndValue.substring(start, indexOfEq);
                        value = nameAndValue.substring(indexOfEq + 1);
                    }

                    // Duplicates are kept, so "a=1&a=2" stores two parameters under "a", in that
                    // order.
                    addParameter(name, value);
                }
            }
        }
    }

    /**
     * Appends to the ordered list and to the per-name list, creating the per-name list the first
     * time a name is seen.
     */
    protected void addParameter(final String name, final String value) {
        final Parameter parameter = new Parameter(name, value);
        this.parameters.add(parameter);

        List<Parameter> parametersWithName = this.parametersByName.get(name);
        if (parametersWithName == null) {
            parametersWithName = new LinkedList<Parameter>();
            this.parametersByName.put(name, parametersWithName);
        }
        parametersWithName.add(parameter);
    }

    /**
     * Removes every parameter with this name from both collections. name must not be null, since
     * equals is called on it.
     */
    protected void removeParameter(final String name) {
        this.parametersByName.remove(name);
        final Iterator<Parameter> iterator = this.parameters.iterator();
        while (iterator.hasNext()) {
            final Parameter parameter = iterator.next();
            if (name.equals(parameter.getName())) {
                iterator.remove();
            }
        }
    }

    /**
     * Get the first name/value pair in the query string with the specified
     * name.
     *
     * @param name the name of the parameter
     * @return the first name/value pair in the query string with the specified
     *         name or <code>null</code> if there is no value in the query
     *         string with the specified name
     */
    public Parameter getParameter(final String name) {
        Parameter parameter = null;
        if (name != null) {
            final List<Parameter> parametersWithName = this.parametersByName.get(name);
            if (parametersWithName != null && parametersWithName.size() > 0) {
                parameter = parametersWithName.get(0);
            }
        }
        return parameter;
    }

    /**
     * Get the first value in the query string with the specified name.
     *
     * @param name the name of the parameter
     * @return the first value in the query string with the specified name or
     *         <code>null</code> if there is no value in the query string with
     *         the specified name
     */
    public String getParameterValue(final String name) {
        final String result;
        if (name == null) {
            result = null;
        } else {
            // If the parameter's name has at least one value, get the first
            // one.  Otherwise return null for the value.
            List<Parameter> parametersWithName = this.parametersByName.get(name);
            if (parametersWithName != null && parametersWithName.size() > 0) {
                Parameter parameter = parametersWithName.get(0);
                if (parameter == null) {
                    result = null;
                } else {
                    result = parameter.getValue();
                }
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Get a list of all values in the query string with the specified name.
     * The list will never be <code>null</code>, however it may be empty.
     *
     * @param name the name of the parameter
     * @return a list of all values in the query string with the specified name.
     */
    public List<String> getParameterValues(final String name) {
        // Builds a new list on each call, so callers may change it without affecting this
        // instance. An unknown name gives an empty list.
        final List<String> values = new ArrayList<String>();
        if (this.parametersByName.containsKey(name)) {
            for (Parameter parameter : this.parametersByName.get(name)) {
                values.add(parameter.getValue());
            }
        }
        return values;
    }

    /**
     * Get the first value in the query string with the specified name and
     * unescape the value using the specified encoding.
     *
     * @param name     the name of the parameter
     * @param encoding the character encoding to use when unescaping the
     *                 parameter value
     * @return the first value in the query string with the specified name or
     *         <code>null</code> if there is no value in the query string with
     *         the specified name
     * @see #getParameterValue(String)
     */
    public String getParameterValue(final String name, final String encoding) {
        final String result;
        if (name == null) {
            result = null;
        } else {
            // If the parameter's name has at least one value get the first and
            // then return the unescaped version.  Otherwise return null for
            // the value of the parameter.
            final List<Parameter> parametersWithName = this.parametersByName.get(name);
            if (parametersWithName != null && parametersWithName.size() > 0) {
                final Parameter parameter = parametersWithName.get(0);
                if (parameter == null) {
                    result = null;
                } else {
                    result = parameter.getValue(encoding);
                }
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Iterates over every parameter in insertion order, duplicates included.
     */
    public Iterator<Parameter> iterator() {
        return this.parameters.iterator();
    }

    /**
     * Return the value of this instance as a <code>String</code>.  Note that
     * this method returns the <code>String</code> that was provided on the
     * constructor, minus any fragment, and is <b>not</b> regenerated from
     * this instance's name/value pairs.
     *
     * @return the value of this instance as a <code>String</code>
     */
    @Override
    public String toString() {
        return this.queryString;
    }

    /**
     * Holds the name and value exactly as they appear in the query string. The overloads taking an
     * encoding return unescaped copies.
     */
    public static final class Parameter {
        private final String name;
        private final String value;

        Parameter(final String name, final String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return this.name;
        }

        public String getName(final String encoding) {
            return unescape(this.name, encoding);
        }

        public String getValue() {
            return this.value;
        }

        public String getValue(final String encoding) {
            return unescape(this.value, encoding);
        }

        private String unescape(String string, String encoding) {
            if (string != null) {
                // '+' is turned into a space before HttpParsing.unescape runs, so a '+' produced
                // by that unescaping is left as it is.
                string = string.replace('+', ' ');
                string = HttpParsing.unescape(string, encoding);
            }
            return string;
        }
    }
}
