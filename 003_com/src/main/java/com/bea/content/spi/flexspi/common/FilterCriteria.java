/*
 * Holds one filter request as a serializable value: whether to filter, plus the value, method,
 * property and locale to filter by. Each constructor runs setDefaults first and then assigns
 * fields, and there are no setters, so only the constructors set a value. equals and hashCode both
 * treat every unfiltered instance as the same value and ignore its other fields, so UNFILTERED
 * matches any criteria built with filterResults false.
 */
package com.bea.content.spi.flexspi.common;

import com.bea.p13n.pagination.FilterMethod;

import java.io.Serializable;
import java.util.Locale;

public class FilterCriteria implements Serializable {
    private static final long serialVersionUID = 23984237271L;

    /**
     * Shared unfiltered instance; because equals ignores the other fields when filtering is off,
     * it equals any unfiltered criteria.
     */
    public static final FilterCriteria UNFILTERED = new FilterCriteria();

    /**
     * When false, equals, hashCode and toString ignore the four fields below.
     */
    private boolean filterResults;
    private String filterValue;
    private FilterMethod filterMethod;
    private String property;
    private Locale locale;
    
    /**
     * Resets all fields to their default values.
     */
    private void setDefaults()
    {
        // Filtering starts off and every reference field starts null until a constructor assigns
        // it.
        this.filterResults = false;
        this.filterValue = null;
        this.filterMethod = null;
        this.property = null;
        this.locale = null;
    }
    
    /**
     * Constructs a <code>FilterCriteria</code>. 
     * 
     * @param filterResults true if results should be filtered
     */
    public FilterCriteria(boolean filterResults
            ,String  filterValue
            ,FilterMethod filterMethod
            ,String  property
            ,Locale  locale) {
        // The defaults are applied first, but every field is then overwritten from the arguments,
        // and nulls are stored as given.
        setDefaults();
        this.filterResults = filterResults;
        this.filterValue = filterValue;
        this.filterMethod = filterMethod;
        this.property = property;
        this.locale = locale;
    }

    /**
     * Constructs a <code>FilterCriteria</code>.
     */
    public FilterCriteria() {
        setDefaults();
    }

    /**
     * @return Returns the filter setting
     */
    public boolean filterResults() {
        return this.filterResults;
    }
    
    /**
     * Get the filter criteria value.
     * @return  String filter value
     */
    public String getFilterValue() {
        return this.filterValue;
    }

    /**
     * Get the filter method.
     * @return  FilterMethod
     */
    public FilterMethod getFilterMethod() {
        return this.filterMethod;
    }

    /**
     * Get the filter property.
     * @return  String property name
     */
    public String getProperty() {
        return this.property;
    }

    /**
     * get the locale
     * @return  Locale
     */
    public Locale getLocale() {
        return this.locale;
    }

    /**
     * Return a printable string.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("FilterCriteria[");
        // Unfiltered criteria print only a marker, in line with how equals ignores their other
        // fields.
        if (!this.filterResults) {
            buf.append("unfiltered");
        }
        else {
            buf.append("property=").append(this.property)
               .append(", filterMethod=").append(this.filterMethod)
               .append(", filterValue=").append(this.filterValue)
               .append(", locale=").append(this.locale);
        }
        buf.append("]");
        return buf.toString();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */    
    @Override
    public boolean equals(Object obj) { 
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FilterCriteria rhs = (FilterCriteria) obj;

        // Two unfiltered criteria are equal whatever their value, method, property or locale hold.
        if (!this.filterResults && !rhs.filterResults) {
            return true;
        }

        if (this.filterResults != rhs.filterResults) {
            return false;
        }

        // The filter method is compared by identity with != rather than through equals.
        if (this.filterMethod != rhs.filterMethod) {
            return false;
        }

        // This check and the two below are null-safe: two nulls count as equal, and a null against
        // a non-null counts as different.
        if ( (this.property == null && rhs.property != null)
             || (this.property != null && rhs.property == null)
             || (this.property != null && rhs.property != null && !this.property.equals(rhs.property))) {
            return false;
        }

        if ((this.filterValue == null && rhs.filterValue != null)
                || (this.filterValue != null && rhs.filterValue == null)
                || (this.filterValue != null && rhs.filterValue != null && !this.filterValue.equals(rhs.filterValue))) {
               return false;
        }

        if ((this.locale == null && rhs.locale != null)
            || (this.locale != null && rhs.locale == null)
            || (this.locale != null && rhs.locale != null && !this.locale.equals(rhs.locale))) {
            return false;
        }

        return true;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */    
    @Override
    public int hashCode() { 
        // Unfiltered criteria all hash to 0, which keeps hashCode consistent with the shortcut in
        // equals.
        if (!this.filterResults) {
            return 0;
        }
        // Sums the non-null field hashes and adds 1 for the true flag, so a filtered instance
        // whose four other fields are all null hashes to 1.
        return ((this.filterMethod != null) ? this.filterMethod.hashCode() : 0)
            + ((this.filterValue != null) ? this.filterValue.hashCode() : 0)
            + ((this.property != null) ? this.property.hashCode() : 0)
            + ((this.locale != null) ? this.locale.hashCode() : 0)
            + (this.filterResults? 1 : 0);
    }
}
