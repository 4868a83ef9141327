package com.hs.frmwk.web.encoding;

import java.util.Base64;

/**
 * Base64 text encoding of byte arrays, as used by Cipher01 for its tokens.
 */
public class Base64SE {
	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return Base64.getDecoder().decode(data);
	}
}
