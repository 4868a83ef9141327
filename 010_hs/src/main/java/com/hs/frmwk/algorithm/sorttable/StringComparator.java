/*
 * Gives the order of String column values for SortTable; case folding is optional, and descending
 * negates the result.
 */
package com.hs.frmwk.algorithm.sorttable;

import java.util.Comparator;

/** Compares String columns (null as ""), ascending or descending, optionally ignoring case. */
public class StringComparator implements Comparator {

	private final boolean ascending;
	private final boolean ignoreCase;

	public StringComparator(boolean ascending, boolean ignoreCase) {
		this.ascending = ascending;
		this.ignoreCase = ignoreCase;
	}

	public int compare(Object a, Object b) {
		// Null becomes "", so when ascending it sorts before any non-empty string.
		String x = a == null ? "" : (String) a, y = b == null ? "" : (String) b;
		int c = ignoreCase ? x.compareToIgnoreCase(y) : x.compareTo(y);
		return ascending ? c : -c;
	}
}
