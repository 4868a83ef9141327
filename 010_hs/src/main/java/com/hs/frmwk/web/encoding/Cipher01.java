/*
 * Encrypts a string in two Blowfish layers and reverses that, rejecting tokens whose embedded
 * timestamp lies more than 14 hours from the current clock. encrypt applies the class-wide key
 * through encrypt0, then encrypt2 encrypts that text again using the current millisecond
 * timestamp's digits as key, prefixes the timestamp and "." and Base64-encodes the whole. decrypt
 * splits at the first ".", checks the timestamp's range and undoes both layers in reverse order.
 * The shared Cipher set up in the static block serves only the synchronized one-argument methods,
 * while the keyed overloads build their own per call.
 */
package com.hs.frmwk.web.encoding;

import java.security.InvalidParameterException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Cipher01 {
	private static final String DELIMETER = ".";
	private static final byte[] keyBytes = "BLOWFISH_KEY_PLACEHOLDER".getBytes();

	private static SecretKeySpec specKey = null;
	private static Cipher cipherinstance = null;
	static {
		try {
			specKey = new SecretKeySpec(keyBytes, "Blowfish");
			cipherinstance = Cipher.getInstance("Blowfish");
		} catch (Exception e) {
		}
	}


	/**
	 * Synchronized because init and doFinal change the state of the single shared cipherinstance,
	 * so concurrent encrypt and decrypt calls would otherwise interleave modes.
	 */
	public static synchronized String encrypt0(String source) throws Exception {
		cipherinstance.init(Cipher.ENCRYPT_MODE, specKey);
		byte[] cryptedbytes = cipherinstance.doFinal(source.getBytes());
		return Base64SE.encode(cryptedbytes);
	}

	public static synchronized String decrypt0(String source) throws Exception {
		cipherinstance.init(Cipher.DECRYPT_MODE, specKey);
		byte[] decryptedbytes = cipherinstance.doFinal(Base64SE.decode(source));
		return new String(decryptedbytes);
	}
	
	
	/**
	 * Builds a fresh key spec and Cipher on each call, so it shares no state and needs no lock.
	 */
	private static String encrypt0(byte[] key, String source) throws Exception {
		SecretKeySpec sk = new SecretKeySpec(key, "Blowfish");
		Cipher cp = Cipher.getInstance("Blowfish");
		cp.init(Cipher.ENCRYPT_MODE, sk);
		byte[] cryptedbytes = cp.doFinal(source.getBytes());
		return Base64SE.encode(cryptedbytes);
	}


	private static String decrypt0(byte[] key, String source) throws Exception {
		SecretKeySpec sk = new SecretKeySpec(key, "Blowfish");
		Cipher cp = Cipher.getInstance("Blowfish");
		cp.init(Cipher.DECRYPT_MODE, sk);
		byte[] decryptedbytes = cp.doFinal(Base64SE.decode(source));
		return new String(decryptedbytes);
	}
	
	/**
	 * Any failure in either layer surfaces only as a bare InvalidParameterException, without the
	 * cause.
	 */
	public static String encrypt(String source)throws InvalidParameterException {
		try {
			return encrypt2(encrypt0(source));
		} catch (Exception e) {
			throw new InvalidParameterException();
		}
	}
	
	public static String encrypt2(String source)throws InvalidParameterException{
		try {
			StringBuffer sb = new StringBuffer(40);
			// The decimal digits of the clock value become the key bytes, so a 13-digit
			// millisecond value yields a 13-byte key.
			String timestamp = String.valueOf(System.currentTimeMillis());
			sb.append(timestamp).append(DELIMETER);
			sb.append(encrypt0(timestamp.getBytes(), source));
			// The result is Base64 of "<millis>.<inner text>". The digits contain no ".", so the
			// first "." marks where the timestamp ends.
			return Base64SE.encode(sb.toString().getBytes());
		} catch (Exception e) {
			throw new InvalidParameterException();
		}
	}
	
	private static boolean isValidRange(long timestamp) {
		// 14 * 3600000 = 50,400,000 ms, which is 14 hours. Because of abs, a token stamped 15
		// hours in the past or in the future both fail.
		return (Math.abs(System.currentTimeMillis() - timestamp) < (14 * 3600000));
	}
	
	public static String decrypt(String source)throws InvalidParameterException{
		try {
			String decodedStr = new String(Base64SE.decode(source));
			// With no ".", position is -1, and substring throws, which the catch turns into
			// InvalidParameterException.
			int position = decodedStr.indexOf(DELIMETER);
			String timestamp = decodedStr.substring(0, position);
			if (!isValidRange(Long.parseLong(timestamp))) {
				// This message does not reach the caller, because the catch below rethrows a new
				// exception without one.
				throw new InvalidParameterException("Invalid timestamp");
			}
			String data = decodedStr.substring((position + DELIMETER.length()));
			// The inner call removes the timestamp-keyed layer, and the outer call removes the
			// class-key layer, the reverse of encrypt.
			return decrypt0(decrypt0(timestamp.getBytes(), data));
		} catch (Exception e) {
			throw new InvalidParameterException();
		}
	}
	
	public static void main(String args[])throws Exception{
		String source = "test0123";
		String encryptedStr = Cipher01.encrypt(source);
		String decryptedStr = Cipher01.decrypt(encryptedStr);
		System.out.println("Source:" + source);
		System.out.println("Encrypted:"+encryptedStr);
		System.out.println("Decrypted:"+decryptedStr);
	}
}
