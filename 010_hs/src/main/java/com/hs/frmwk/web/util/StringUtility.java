package com.hs.frmwk.web.util;

import com.hs.frmwk.util.StringUtils;

/** String helpers for the pages' scripts. */
public class StringUtility {

	/** The parts of s between the occurrences of delim. */
	public String[] split(String s, String delim) {
		return StringUtils.split(s, delim);
	}
}
