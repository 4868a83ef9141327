package com.hs.frmwk.web.taglibs.util;

import java.text.MessageFormat;

/** Formats the tag messages: {0}, {1}... in the pattern take the arguments. */
public class MsgFormat {

	public static String getFormated(String pattern, Object arg0) {
		return MessageFormat.format(pattern, new Object[] {arg0});
	}

	public static String getFormated(String pattern, Object arg0, Object arg1) {
		return MessageFormat.format(pattern, new Object[] {arg0, arg1});
	}
}
