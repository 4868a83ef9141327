package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.paging.FilterCriteria;
import com.bea.content.paging.SortCriteria;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.pagination.SortOrder;

import java.io.Serializable;
import java.util.Locale;

/**
 * Context, sort criteria and filter criteria of a query.
 */
public class QueryMetadata implements Serializable {

	private static final long serialVersionUID = 12491016L;
	private ContentContext contentContext;
	private SortCriteria sortCriteria;
	private FilterCriteria filterCriteria;

	public ContentContext getContentContext() {
		return contentContext;
	}

	public FilterCriteria getFilterCriteria() {
		return filterCriteria;
	}

	public SortCriteria getSortCriteria() {
		return sortCriteria;
	}

	public QueryMetadata(ContentContext contentContext, SortCriteria sortCriteria, FilterCriteria filterCriteria) {
		this.contentContext = contentContext;
		this.sortCriteria = sortCriteria;
		this.filterCriteria = filterCriteria;
	}

	/**
	 * Return the hash code of this object.
	 * 
	 * @return Hash code
	 */
	@Override
	public int hashCode() {
		// Null fields add 0. Equal components give equal sums, which keeps this consistent with
		// equals.
		int result = 37;

		result += (contentContext != null) ? contentContext.hashCode() : 0;
		result += (sortCriteria != null) ? sortCriteria.hashCode() : 0;
		result += (filterCriteria != null) ? filterCriteria.hashCode() : 0;

		return result;
	}

	/**
	 * Return true if the specified object is equal to this object.
	 * 
	 * @param o
	 *            Object to compare with
	 * @return True if the objects are equal
	 */
	@Override
	public boolean equals(Object o) {

		// Identity check first
		if (this == o) {
			return true;
		}

		// Nulls can't be equal
		if (o == null) {
			return false;
		}

		// Do the classes match?
		if (getClass() != o.getClass()) {
			return false;
		}

		// Are the hash codes the same?
		if (this.hashCode() != o.hashCode()) {
			return false;
		}

		// Now, do the actual object's components match?
		QueryMetadata rhs = (QueryMetadata) o;

		// Null mismatches are rejected first, so the equals calls below only run on two non-null
		// values.
		if ((contentContext != null && rhs.contentContext == null)
				|| (contentContext == null && rhs.contentContext != null)) {
			return false;
		}

		if ((sortCriteria != null && rhs.sortCriteria == null)
				|| (sortCriteria == null && rhs.sortCriteria != null)) {
			return false;
		}

		if ((filterCriteria != null && rhs.filterCriteria == null)
				|| (filterCriteria == null && rhs.filterCriteria != null)) {
			return false;
		}

		if (contentContext != null && rhs.contentContext != null
				&& !contentContext.equals(rhs.contentContext)) {
			return false;
		}

		if (sortCriteria != null && rhs.sortCriteria != null
				&& !sortCriteria.equals(rhs.sortCriteria)) {
			return false;
		}

		if (filterCriteria != null && rhs.filterCriteria != null
				&& !filterCriteria.equals(rhs.filterCriteria)) {
			return false;
		}

		// Otherwise, a match
		return true;
	}

	/**
	 * All three fields must be non-null, or the getter calls below throw NullPointerException.
	 */
	public QueryMetadata copy() {

		// deep copy the ContentContext
		ContentContext dupCtx = contentContext.copy();

		// deep copy the SortCriteria
		SortOrder scOrder = sortCriteria.getOrder();
		String scProperty = sortCriteria.getProperty();
		Locale scLocale = sortCriteria.getLocale();
		SortCriteria dupSortCriteria = new SortCriteria(scOrder, scProperty, scLocale);

		// deep copy the FilterCriteria
		FilterMethod fcFilterMethod = filterCriteria.getFilterMethod();
		String fcString = filterCriteria.getString();
		String fcProperty = filterCriteria.getProperty();
		Locale fcLocale = filterCriteria.getLocale();
		FilterCriteria dupFilterCriteria = new FilterCriteria(fcFilterMethod, fcString, fcProperty,
				fcLocale);

		// finally, the QueryMetadata
		return new QueryMetadata(dupCtx, dupSortCriteria, dupFilterCriteria);
	}

	/**
	 * Changing a field changes hashCode and equals. Do not call setters while this object is a key
	 * in a hash-based collection.
	 */
	public void setContentContext(ContentContext contentContext) {
		this.contentContext = contentContext;
	}

	public void setFilterCriteria(FilterCriteria filterCriteria) {
		this.filterCriteria = filterCriteria;
	}

	public void setSortCriteria(SortCriteria sortCriteria) {
		this.sortCriteria = sortCriteria;
	}

	@Override
	public String toString() {
		return "QueryMetadata[" + "contentContext=" + contentContext + ", sortCriteria="
				+ sortCriteria + ", filterCriteria=" + filterCriteria + "]";
	}
}
