package com.hs.frmwk.web.util;

/** The debugging level of the web tier: 4 writes the record sets that are sent to files. */
public class DebugUtil {

	public static int level = 0;
}
