package com.hs.frmwk.algorithm.sorttable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * Rows of a fixed number of columns, sorted by several columns at once, each with its own
 * comparator (the first given column is the primary key). The sort is stable.
 */
public class SortTable {

	private final Comparator[] comparators;
	private final List rows = new ArrayList();

	public SortTable(int columnCount) {
		comparators = new Comparator[columnCount];
	}

	public void setColumnComparator(int column, Comparator comparator) {
		comparators[column] = comparator;
	}

	public void addRow(Object[] columns) {
		rows.add(new SortTableRow(columns));
	}

	public void sort(final int[] columns) {
		rows.sort(new Comparator() {
			public int compare(Object a, Object b) {
				for (int i = 0; i < columns.length; i++) {
					int c = comparators[columns[i]].compare(((SortTableRow) a).getColumn(columns[i]), ((SortTableRow) b).getColumn(columns[i]));
					if (c != 0) return c;
				}
				return 0;
			}
		});
	}

	/** The rows in their order from position start. */
	public ListIterator rowIterator(int start) {
		return rows.listIterator(start);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int r = 0; r < rows.size(); r++) {
			for (int c = 0; c < comparators.length; c++) sb.append(c == 0 ? "" : "\t").append(((SortTableRow) rows.get(r)).getColumn(c));
			sb.append('\n');
		}
		return sb.toString();
	}
}
