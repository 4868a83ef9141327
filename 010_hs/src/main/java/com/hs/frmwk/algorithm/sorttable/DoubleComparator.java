/*
 * Gives the order of Double column values for SortTable; descending negates the result of
 * compareTo.
 */
package com.hs.frmwk.algorithm.sorttable;

import java.util.Comparator;

/** Compares Double columns, ascending or descending. */
public class DoubleComparator implements Comparator {

	private final boolean ascending;

	public DoubleComparator(boolean ascending) {
		this.ascending = ascending;
	}

	public int compare(Object a, Object b) {
		// Both arguments must be Doubles. compareTo ranks NaN above every other value.
		int c = ((Double) a).compareTo((Double) b);
		return ascending ? c : -c;
	}
}
