package com.hs.frmwk.algorithm.sorttable;

/** One row of a SortTable. */
public class SortTableRow {

	private final Object[] columns;

	public SortTableRow(Object[] columns) {
		this.columns = columns;
	}

	public Object getColumn(int index) {
		return columns[index];
	}
}
