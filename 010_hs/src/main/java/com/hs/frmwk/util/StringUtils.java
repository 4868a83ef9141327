package com.hs.frmwk.util;

import java.util.ArrayList;
import java.util.List;

/** String helpers. */
public class StringUtils {

	/** s with every occurrence of from replaced by to. */
	public static String replace(String s, String from, String to) {
		if (s == null || from == null || from.length() == 0) return s;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		for (int at; (at = s.indexOf(from, start)) != -1; start = at + from.length()) {
			sb.append(s, start, at).append(to == null ? "" : to);
		}
		return sb.append(s.substring(start)).toString();
	}

	/** The non-empty parts of s between the occurrences of delim ("a;b;" gives a and b). */
	public static String[] split(String s, String delim) {
		List parts = new ArrayList();
		int start = 0;
		for (int at; (at = s.indexOf(delim, start)) != -1; start = at + delim.length()) {
			if (at > start) parts.add(s.substring(start, at));
		}
		if (start < s.length()) parts.add(s.substring(start));
		return (String[]) parts.toArray(new String[parts.size()]);
	}
}
