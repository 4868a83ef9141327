package com.bea.content.spi;

import java.io.Serializable;
import java.util.Locale;

/**
 * Sort settings for a query. When sortResults is false, equals and toString ignore the direction,
 * property and locale.
 */
@Deprecated
public class SortCriteria implements Serializable {
    /**
     * Shared unsorted instance; the class has no setters, so it cannot be changed through this
     * API.
     */
    public static final SortCriteria UNSORTED = new SortCriteria();

    /**
     * Changing this value breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 7239346161L;
    
    private boolean sortResults;
    private boolean sortAscending;
    private String  property;
    private Locale  locale;
    
    /**
     * Resets all fields to their default values.
     */
    private void setDefaults()
    {
        // Defaults are unsorted, ascending, no property and no locale. The shorter constructors
        // keep whatever they do not set.
        this.sortResults = false;
        this.sortAscending = true;
        this.property = null;
        this.locale = null;
    }
    
    /**
     * Constructs a <code>SortCriteria</code>. 
     * 
     * @param sortResults true if results should be sorted
     * @param sortAscending true if a given value should be sorted using ascending order
     * @param property the property in which to base sorting
     * @param locale the locale used for sorting
     * 
     */
    public SortCriteria(boolean sortResults
                       ,boolean sortAscending
                       ,String  property
                       ,Locale  locale) {
        setDefaults();
        this.sortResults = sortResults;
        this.sortAscending = sortAscending;
        this.property = property;
        this.locale = locale;
    }

    /**
     * Constructs a <code>SortCriteria</code>.
     */
    public SortCriteria(boolean sortAscending
                       ,String  property) {
        setDefaults();
        this.sortResults = true;
        this.sortAscending = sortAscending;
        this.property = property;
    }
    
    /**
     * Constructs a <code>SortCriteria</code>.
     */
    public SortCriteria(boolean sortAscending) {
        setDefaults();
        this.sortResults = true;
        this.sortAscending = sortAscending;
    }
    
    /**
     * Constructs a <code>SortCriteria</code>.
     */
    public SortCriteria() {
        setDefaults();
    }

    /**
     * @return Returns the sort setting
     */
    public boolean sortResults() {
        return this.sortResults;
    }
    
    /**
     * @return Returns sort direction
     */
    public boolean sortAscending() {
        return this.sortAscending;
    }

    /**
     * Get the sorting criteria.
     * @return  String  property name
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
        buf.append("SortCriteria[");
        // Unsorted criteria print only "SortCriteria[unsorted]", hiding the other fields.
        if (!this.sortResults) {
            buf.append("unsorted");
        }
        else {
            buf.append("property=").append(this.property)
               .append(", ascending=").append(this.sortAscending)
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
        SortCriteria rhs = (SortCriteria) obj;

        // Any two unsorted criteria are equal, whatever their other fields. For example, UNSORTED
        // equals new SortCriteria(false, false, "title", null).
        if (!this.sortResults && !rhs.sortResults) {
            return true;
        }

        // Here at least one side sorts, so differing flags mean the other does not.
        if (this.sortResults != rhs.sortResults) {
            return false;
        }

        if (this.sortAscending != rhs.sortAscending) {
            return false;
        }

        if ( (this.property == null && rhs.property != null)
             || (this.property != null && rhs.property == null)
             || (this.property != null && rhs.property != null && !this.property.equals(rhs.property))) {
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
        // Unsorted criteria all hash to 0, matching equals.
        if (!this.sortResults) {
            return 0;
        }
        // For sorted criteria, each true boolean adds 1 and each null field adds 0, so sorted,
        // ascending criteria with no property or locale hash to 2.
        return (this.sortAscending? 1 : 0)
            +(this.sortResults? 1 : 0)
            +((this.property != null) ? this.property.hashCode() : 0)
            +((this.locale != null) ? this.locale.hashCode() : 0);
    }
}
