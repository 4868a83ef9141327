package com.bea.content.paging;

import com.bea.p13n.pagination.FilterMethod;

import java.io.Serializable;
import java.util.Locale;

/**
 * Class representing a filter criteria as a property of a set of results.
 * Instances of this class have a filter method, a filter string, a filter property,
 * and a filter locale.  If the filter method is one of CONTAINS, ENDS_WITH, or
 * STARTS_WITH, the property and locale members must be non-null and the string member
 * must be a non-empty String.
 */
public class FilterCriteria implements Serializable {

	private static final long serialVersionUID = 76523423L;

	private FilterMethod filterMethod;
	private String string;
	private String property;
	private Locale locale;

	/**
	 * The fields are set only in constructors, so this shared instance never changes.
	 */
	public static final FilterCriteria UNFILTERED = new FilterCriteria (FilterMethod.UNFILTERED);

	/**
	 * Every constructor calls this first, so any field a constructor does not set keeps these
	 * defaults.
	 */
	private void setDefaults () {
		this.filterMethod = FilterMethod.UNFILTERED;
		this.string = null;
		this.property = null;
		this.locale = null;
	}

    @Override
    public boolean equals (Object o) {

        if (this == o) {
          return true;
        }

        if (o == null) {
          return false;
        }

        // Comparing exact classes means a subclass instance never equals a plain FilterCriteria.
        if (this.getClass() != o.getClass()) {
          return false;
        }

		// Each of the four fields is compared null-safely: two nulls match, and a null never
		// matches a non-null value.
		FilterCriteria rhs = (FilterCriteria) o;

		// 1. Filter method
		if
		(
			(this.filterMethod == null && rhs.filterMethod != null) ||
			(this.filterMethod != null && rhs.filterMethod == null) ||
			(this.filterMethod != null &&
			 rhs.filterMethod != null &&
			 !this.filterMethod.equals(rhs.filterMethod))
		){
			return false;
        }

		// 2. String
		if
		(
			(this.string == null && rhs.string != null) ||
			(this.string != null && rhs.string == null) ||
			(this.string != null &&
			 rhs.string != null &&
			 !this.string.equals(rhs.string))
		){
			return false;
        }

		// 3. Property
		if
		(
			(this.property == null && rhs.property != null) ||
			(this.property != null && rhs.property == null) ||
			(this.property != null &&
			 rhs.property != null &&
			 !this.property.equals(rhs.property))
		){
			return false;
        }

		// 4. Locale
		if
		(
			(this.locale == null && rhs.locale != null) ||
			(this.locale != null && rhs.locale == null) ||
			(this.locale != null &&
			 rhs.locale != null &&
			 !this.locale.equals(rhs.locale))
		){
			return false;
        }

        return true;

    }

    @Override
    public int hashCode () {
		// Null fields count as 0. Equal objects have the same four fields, so they give equal
		// sums.
		return
			(this.filterMethod != null ? this.filterMethod.hashCode() : 0) +
			(this.string != null ? this.string.hashCode() : 0) +
			(this.property != null ? this.property.hashCode() : 0) +
			(this.locale != null ? this.locale.hashCode() : 0);
    }

	/**
	 * Construct a FilterCriteria from the given filterMethod, string, property, and locale.
	 * If the filter method is one of CONTAINS, ENDS_WITH, or STARTS_WITH, the
	 * property and locale members must be non-null and the string member must be a non-empty String.
	 */
	public FilterCriteria (FilterMethod filterMethod, String string, String property, Locale locale) {
		// The arguments are stored as given. Keeping to the non-null rule above is up to the
		// caller.
		this.setDefaults();
		// A null method is allowed here, and toString reports it as unfiltered.
		this.filterMethod = filterMethod;
		this.string = string;
		this.property = property;
		this.locale = locale;
	}

	/**
	 * Construct a FilterCriteria from the given filterMethod, string, and property.
	 * The locale is set to null.
	 * If the filter method is one of CONTAINS, ENDS_WITH, or STARTS_WITH, the
	 * string and property members must be non-null.
	 */
	public FilterCriteria (FilterMethod filterMethod, String string, String property) {
		// The locale keeps its null default.
		this.setDefaults();
		this.filterMethod = filterMethod;
		this.string = string;
		this.property = property;
	}

	/**
	 * Construct a FilterCriteria from the given filterMethod, which must be
	 * either UNFILTERED or CUSTOM.  Other filter methods require additional information.
	 * The property, locale, and filter string are all set to null.
	 */
	public FilterCriteria (FilterMethod filterMethod) {
		this.setDefaults();
		// A null method is rejected too, because it matches neither constant.
		if ((filterMethod != FilterMethod.UNFILTERED) && (filterMethod != FilterMethod.CUSTOM)) {
			throw new IllegalArgumentException ("Invalid filterMethod -- this constructor only supports UNFILTERED or CUSTOM FilterMethods");
		}
		this.filterMethod = filterMethod;
	}

	/**
	 * Create an UNFILTERED FilterCriteria.
	 */
	public FilterCriteria () {
		// Gives UNFILTERED with the string, property and locale all null.
		this.setDefaults();
	}

	public FilterMethod getFilterMethod () {return this.filterMethod;}
	public String getString () {return this.string;}
	public String getProperty () {return this.property;}
	public Locale getLocale () {return this.locale;}

	public String toString () {
		StringBuilder ret = new StringBuilder();
		ret.append ("FilterCriteria[");
		// The unfiltered form prints only the method and omits the other fields even when they are
		// set, giving "FilterCriteria[unfiltered]".
		if (this.filterMethod == null || this.filterMethod.equals (FilterMethod.UNFILTERED)) {
			ret.append ("unfiltered");
		} else {
			ret.append ("property=").append (this.property)
			   .append (", method=").append (this.filterMethod)
			   .append (", string=").append (this.string)
			   .append (", locale=").append (this.locale);
		}
		ret.append ("]");
		return ret.toString();
	}

}
