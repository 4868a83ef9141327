package com.hs.frmwk.algorithm;

import java.util.Arrays;
import java.util.Collections;

/** Sorting of strings in place. */
public class QSortAlgorithm {

	/** Sorts a[lo..hi] (both included) in ascending order, or descending when descending is set. */
	public static void sort(String[] a, int lo, int hi, boolean descending) {
		if (lo < hi) Arrays.sort(a, lo, hi + 1, descending ? Collections.reverseOrder() : null);
	}
}
