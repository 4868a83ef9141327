package weblogic.corba.cos.security;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the application server's GSS helpers of CSIv2 (no server here). The standard
 * encodings: the GSSUP mechanism OID 2.23.130.1.1.1 in DER, the GSS exported name token
 * (RFC 2743 3.2: 04 01, OID length, OID, name length, name) and the initial context token framing
 * (RFC 2743 3.1: 60, DER length, OID, inner token), and the CSIv2 scoped user name, in which '@'
 * and '\' of the user name are escaped with '\'.
 */
public final class GSSUtil {

	/** DER encoding of the GSSUP mechanism OID 2.23.130.1.1.1. */
	private static final byte[] GSSUP_MECH_OID = { 0x06, 0x06, 0x67, (byte) 0x81, 0x02, 0x01, 0x01, 0x01 };

	private GSSUtil() {
	}

	public static boolean isGSSUPMech(byte[] mech) {
		return Arrays.equals(GSSUP_MECH_OID, mech);
	}

	/** The name held in a GSS exported name token of the GSSUP mechanism, or null. */
	public static String extractGSSUPGSSNTExportedName(byte[] token) {
		if (token == null || token.length < 4 || token[0] != 0x04 || token[1] != 0x01)
			return null;
		int oidLen = ((token[2] & 0xff) << 8) | (token[3] & 0xff);
		int at = 4 + oidLen;
		if (oidLen != GSSUP_MECH_OID.length || token.length < at + 4
				|| !isGSSUPMech(Arrays.copyOfRange(token, 4, at)))
			return null;
		int nameLen = ((token[at] & 0xff) << 24) | ((token[at + 1] & 0xff) << 16)
				| ((token[at + 2] & 0xff) << 8) | (token[at + 3] & 0xff);
		if (nameLen < 0 || token.length < at + 4 + nameLen)
			return null;
		return new String(token, at + 4, nameLen, StandardCharsets.UTF_8);
	}

	public static byte[] createGSSUPGSSNTExportedName(String name) {
		byte[] n = name.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x04);
		out.write(0x01);
		out.write(GSSUP_MECH_OID.length >> 8);
		out.write(GSSUP_MECH_OID.length);
		out.write(GSSUP_MECH_OID, 0, GSSUP_MECH_OID.length);
		out.write(n.length >>> 24);
		out.write(n.length >>> 16);
		out.write(n.length >>> 8);
		out.write(n.length);
		out.write(n, 0, n.length);
		return out.toByteArray();
	}

	public static String getQuotedGSSUserName(String user) {
		StringBuilder sb = new StringBuilder(user.length());
		for (int i = 0; i < user.length(); i++) {
			char c = user.charAt(i);
			if (c == '@' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	/** Frames an encoded GSSUP InitialContextToken as a GSS initial context token. */
	public static byte[] getGSSUPToken(byte[] innerToken) {
		int len = GSSUP_MECH_OID.length + innerToken.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x60);
		if (len < 0x80) {
			out.write(len);
		} else {
			int bytes = len > 0xffffff ? 4 : len > 0xffff ? 3 : len > 0xff ? 2 : 1;
			out.write(0x80 | bytes);
			for (int i = bytes - 1; i >= 0; i--)
				out.write(len >>> (8 * i));
		}
		out.write(GSSUP_MECH_OID, 0, GSSUP_MECH_OID.length);
		out.write(innerToken, 0, innerToken.length);
		return out.toByteArray();
	}
}
