package com.hs.frmwk.web.locale;

import java.io.UnsupportedEncodingException;

/**
 * Re-encodes text that was decoded in the wrong character set: the text's bytes in the from
 * charset read again in the to charset (e.g. a parameter decoded as ISO-8859-1 that was sent in
 * UTF-8).
 */
public class HWEncoder {

	public static String encode(String s, String fromCharSet, String toCharSet) throws UnsupportedEncodingException {
		return new String(s.getBytes(fromCharSet), toCharSet);
	}
}
