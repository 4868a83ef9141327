/*
 * Describes one filter for an SPI query: whether to filter at all and, if so, the property,
 * FilterMethod, value and locale. Both constructors start from setDefaults, and the accessors just
 * return fields. equals and hashCode treat every instance whose filterResults is false as the same
 * unfiltered criteria, so UNFILTERED matches any blank filter. QueryCriteria holds a list of
 * these.
 */
package com.bea.content.spi;

import com.bea.p13n.pagination.FilterMethod;

import java.io.Serializable;
import java.util.Locale;

@Deprecated
public class FilterCriteria implements Serializable {
    private static final long serialVersionUID = 23984237271L;

    // ----- Unfiltered Search -----
    public static final FilterCriteria UNFILTERED = new FilterCriteria();

    /**
     * Sets the unfiltered state. The no-argument constructor, and thus UNFILTERED, relies on it,
     * while the five-argument constructor then overwrites all five fields.
     */
    private void setDefaults() {
        this.filterResults = false;
        this.filterValue = null;
        this.filterMethod = null;
        this.property = null;
        this.locale = null;
    }

    /**
     * Stores the values as given without checks, so filterResults true with a null property,
     * method or value is accepted.
     */
    public FilterCriteria(boolean filterResults, String filterValue, FilterMethod filterMethod, String property, Locale locale) {
        setDefaults();

        this.filterResults = filterResults;
        this.filterValue = filterValue;
        this.filterMethod = filterMethod;
        this.property = property;
        this.locale = locale;
    }

    public FilterCriteria() {
        setDefaults();
    }
    
    
    public boolean filterResults() {
        return filterResults;
    }
    
    public String getFilterValue() {
        return filterValue;
    }

    public FilterMethod getFilterMethod() {
        return filterMethod;
    }

    public String getProperty() {
        return property;
    }

    public Locale getLocale() {
        return locale;
    }
    
    /**
     * When filterResults is false only the flag shows, e.g. FilterCriteria[unfiltered], even if
     * the other fields are set.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("FilterCriteria[");
        if (!filterResults) {
            buf.append("unfiltered");
        } else {
            buf.append("property=").append(property)
                    .append(", filterMethod=").append(filterMethod)
                    .append(", filterValue=").append(filterValue)
                    .append(", locale=").append(locale);
        }
        buf.append("]");

        return buf.toString();
    }

    public boolean equals(Object obj) {
        if ( this == obj ) return true;
        if ( obj == null ) return false;
        if ( getClass() != obj.getClass() ) return false;

        FilterCriteria rhs = (FilterCriteria) obj;

        // Note that this makes any 'blank' filter equals to the unfiltered criteria
        if (!this.filterResults && ! rhs.filterResults) {
            return true;
        }

        // Past the previous check at least one side filters, so differing flags mean not equal and
        // matching flags mean both filter.
        if (this.filterResults != rhs.filterResults) {
            return false;
        }

        // FilterMethod values are compared by identity, not by equals.
        if (this.filterMethod != rhs.filterMethod) {
            return false;
        }

        // Null-aware comparison: null matches only null, otherwise String.equals decides. The same
        // pattern follows for filterValue and locale.
        if ((this.property == null && rhs.property != null)
                || (this.property != null && rhs.property == null)
                || ((this.property != null && rhs.property != null) && (! this.property.equals(rhs.property)))) {
            return false;
        }

        if ((this.filterValue == null && rhs.filterValue != null)
                || (this.filterValue != null && rhs.filterValue == null)
                || ((this.filterValue != null && rhs.filterValue != null) && (! this.filterValue.equals(rhs.filterValue)))) {
            return false;
        }

        if ((this.locale == null && rhs.locale != null)
                || (this.locale != null && rhs.locale == null)
                || ((this.locale != null && rhs.locale != null) && (! this.locale.equals(rhs.locale)))) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        // all unfiltered criteria are equal, so they must share one hash code
        if (!this.filterResults) {
            return 0;
        }
        // Sums the component hashes plus 1 for the flag. For example, a filtered criteria with the
        // other four fields null hashes to 1, while any unfiltered one hashes to 0.
        return (this.filterMethod != null ? this.filterMethod.hashCode() : 0)
                + (this.filterValue != null ? this.filterValue.hashCode() : 0)
                + (this.property != null ? this.property.hashCode() : 0)
                + (this.locale != null ? this.locale.hashCode() : 0)
                + (this.filterResults ? 1 : 0);
    }
    
    private boolean filterResults;
    private String filterValue;
    private FilterMethod filterMethod;
    private String property;
    private Locale locale;
}
