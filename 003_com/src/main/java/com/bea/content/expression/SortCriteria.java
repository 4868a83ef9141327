package com.bea.content.expression;

import antlr.TokenBuffer;

import com.bea.content.expression.parser.SortByLexer;
import com.bea.content.expression.parser.SortByParser;
import com.bea.content.repo.i18n.SearchExceptionTextFormatter;

import java.io.Serializable;
import java.io.StringReader;

/**
 * A sort key. Ordering and equality compare the set, then the name, then the direction, and
 * hashCode sums the same three fields.
 */
public class SortCriteria implements Cloneable, Comparable, Serializable
{
	private static final long serialVersionUID = 87234882367L;

	public String propertyName;
	public String propertySet;

	// Defaults to true
	public boolean isAscending = true;
	protected static final SearchExceptionTextFormatter textFormatter = new SearchExceptionTextFormatter();
	
	/**
	 * @param propertySet
	 * @param propertyName
	 * @param isAscending
	 * @deprecated use the two-argument version of this constructor.
	 */
	@Deprecated
	public SortCriteria(String propertySet, String propertyName,
			boolean isAscending) {
		this.propertySet = propertySet;
		this.propertyName = propertyName;
		this.isAscending = isAscending;
	}
	
	/**
	 * Construct the SortCriteria with a property name and order.
	 * 
	 * @param propertyName name of property for sort, cannot be null
	 * @param isAscending whether sort order should be ascending
	 */
	public SortCriteria(String propertyName, boolean isAscending) {
		this(null, propertyName, isAscending);
	}

	/**
	 * Construct the SortCriteria with a property name, default sort order
	 * is ascending.
	 * 
	 * @param propertyName name of property for sort, cannot be null
	 */
	public SortCriteria(String propertyName) {
		this(propertyName, true);
	}


	/**
	 * Returns a copy of this SortCriteria.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new Error(textFormatter.unclonableError(ex.toString()), ex); // $JL-EXC$
		}
	}

	@Override
	public int compareTo(Object obj){
		// obj must be a SortCriteria; any other type throws ClassCastException, which equals turns
		// into false.
		SortCriteria c = (SortCriteria)obj;
		int ret = 0;
        if (propertySet != null && c.propertySet != null) {
			ret = propertySet.compareTo(c.propertySet);
        }
        else if ( propertySet == null && c.propertySet == null) {
			ret = 0;
        }
        else if ( propertySet == null ) {
			// A null set or name sorts before any non-null value.
			ret = -1;
        }
        else {
			ret = 1;
		}

		if (ret != 0) {
			return ret;
		}

        if (propertyName != null && c.propertyName != null) {
			ret = propertyName.compareTo(c.propertyName);
        }
        else if ( propertyName == null && c.propertyName == null) {
			ret = 0;
        }
        else if ( propertyName == null ) {
			ret = -1;
        }
        else {
			ret = 1;
		}

		if (ret != 0) {
			return ret;
		}

        // Ascending compares greater than descending when the set and name are equal.
        if (isAscending == c.isAscending) {
			return 0;
		}
        else if (isAscending == true) {
			// ascending is a "larger" sort criterion than descending
			return 1;
        }
        else {
			return -1;
		}
	}


	@Override
	public boolean equals(Object o){
        if (o == null) {
			return false;
		}

        try {
			return compareTo(o)==0;
        } catch (ClassCastException ex) {
			return false;
		}
	}


	@Override
	public int hashCode(){
		// Equal criteria share all three fields, so they hash alike. Ascending adds 13 and
		// descending adds 29.
		return  ((propertySet != null) ? propertySet.hashCode() : 0) +
				((propertyName != null) ? propertyName.hashCode() : 0) +
				((isAscending == true) ? 13 : 29)
				;
	}

	/**
	 * This routine parses a property-sort order string and returns an array
	 * of SortCriteria.
	 * <p>
	 * For example, the string below can be used to create an array of SortCriteria objects:
	 * <pre>
	 * foo ASC, bar DESC
	 * </pre>
	 *
	 * @param sortBy The string representation of one or more criteria, may be null.
	 * @return an array containing the parsed SortCriteria objects; empty if
	 * the string is null or blank
	 * @throws IllegalArgumentException if the property-sort order string could
	 * not be successfully parsed.
	 */
	public static SortCriteria[] getSortCriteria(String sortBy) throws IllegalArgumentException
	{
		// Null or blank input returns an empty array, never null.
		if (sortBy == null) {
			return new SortCriteria[0];
		}
		// remove leading, trailing spaces.
		sortBy = sortBy.trim();
		if (sortBy.length() <= 0) {
			return new SortCriteria[0];
		}

		try {
			SortByLexer lexer = new SortByLexer(new StringReader(sortBy));
			TokenBuffer buffer = new TokenBuffer(lexer);
			SortByParser parser = new SortByParser(buffer);

			parser.sortBy();
			return (SortCriteria[])parser.list.toArray(new SortCriteria[parser.list.size()]);

		} catch(IllegalArgumentException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new IllegalArgumentException(ex.toString(), ex); // $JL-EXC$
		}
	}

	/**
	 *
	 * @return an expression-syntax version of this sort criteria
	 */
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		// With no set, name foo and descending order the result has the shape toProperty('foo')
		// DESC. When a set is present, the set comes first, separated from the name by a comma.
		buf.append("toProperty('");
		if (propertySet != null) {
			buf.append(ExpressionHelper.toStringLiteral(propertySet));
			buf.append("', '");
		}
		buf.append(ExpressionHelper.toStringLiteral(propertyName));
		buf.append("')");
		buf.append(isAscending ? " ASC" : " DESC");
		return buf.toString();
	}

	/**
	 * Provides a compound string for input array
	 *
	 * @return a comma-separated list of the string representations of the Sort Criteria
	 */
	public static String toString(SortCriteria[] sort){
		StringBuffer buf = new StringBuffer();
		if (sort != null) {
			for (int i = 0; i < sort.length; i++) {
				// Null elements are skipped, and a null array yields an empty string.
				if (sort[i] == null) {
					continue;
				}
				if (buf.length() > 0) {
					buf.append(", ");
				}
				buf.append(sort[i].toString());
			}
		}
		return buf.toString();
	}


}
