package com.hs.frmwk.algorithm;

/** Quick sort of strings in place. */
public class QSortAlgorithm {

	/** Sorts a[lo..hi] (both included) in ascending order, or descending when descending is set. */
	public static void sort(String[] a, int lo, int hi, boolean descending) {
		if (lo >= hi) return;
		String pivot = a[(lo + hi) >>> 1];
		int i = lo, j = hi;
		while (i <= j) {
			while (compare(a[i], pivot, descending) < 0) i++;
			while (compare(a[j], pivot, descending) > 0) j--;
			if (i <= j) {
				String t = a[i];
				a[i++] = a[j];
				a[j--] = t;
			}
		}
		sort(a, lo, j, descending);
		sort(a, i, hi, descending);
	}

	private static int compare(String x, String y, boolean descending) {
		return descending ? y.compareTo(x) : x.compareTo(y);
	}
}
