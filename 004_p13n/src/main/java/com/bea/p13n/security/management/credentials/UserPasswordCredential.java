package com.bea.p13n.security.management.credentials;

import com.bea.p13n.security.internal.crypto.CryptoService;
import com.bea.p13n.security.internal.crypto.CryptoServiceFactory;
import com.bea.wlp.services.Services;

import java.util.ArrayList;

/**
 * A user password credential is still a general purpose
 * credential. It requires no domain knowledge or other user
 * profile information.
 * <p>
 * User and password are stored in UTF16 byte[] form as the secrets. 
 * Each is encrypted separately.
 *
 */
public class UserPasswordCredential implements Credential {

  /**
   * A single crypto service, resolved when the class is initialized, is shared by all instances.
   * If the lookup fails, class initialization fails.
   */
  private static CryptoService crypto = ((CryptoServiceFactory)Services.getService(CryptoServiceFactory.class)).getDefaultCryptoService();
  
  /**
   * Index 0 holds the encrypted username and index 1 the encrypted password.
   */
  private byte[][] secrets = {null, null};
  
  /**
   * Public constructor stores secrets byte encoded.
   * The secrets are encrypted during creation.
   * 
   */
  public UserPasswordCredential(final String username, final char[] password) {
    
    // The username is encoded as big-endian UTF-16 before encryption; for example, "A" becomes the
    // bytes 0x00 0x41.
    byte[] usernameBytes = getUTF16Bytes(username.toCharArray());
    secrets[0] = crypto.encrypt(usernameBytes);
    
    byte[] passwordBytes = getUTF16Bytes(password);
    secrets[1] = crypto.encrypt(passwordBytes);
  }
  
  // hide default constructor for internal use
  private UserPasswordCredential() {}
  
  /*
   * Inherit spec doc.   
   */
  public String getPrincipalName() {
    byte[] bytes = crypto.decrypt(secrets[0]);
    return new String(getUTF16Chars(bytes));
  }
  
  /*
   * Inherit spec doc.   
   */
  public char[] getPrincipalPassword() {
    byte[] utf16Bytes = crypto.decrypt(secrets[1]);
    return getUTF16Chars(utf16Bytes);
  }
  
  /**
   * Returns credential descriminator as a simple type enum.
   */
  public CredentialType getCredentialType() {
    return CredentialType.USERNAME_PASSWORD_CREDENTIAL;
  }
  
  /**
   * Returns the encrypted secret credentials. Clients should use
   * the accessor methods above to return the values rather than 
   * fishing for them here.
   * <p>
   * Note this returns a copy so it's safe but inefficient to call.
   * 
   */
  public Object[] getSecrets() {
    // Each ciphertext array is copied so that callers cannot change the stored secrets.
    ArrayList<byte[]> copy = new ArrayList<byte[]>(secrets.length);
    for(final byte[] aSecret : secrets) {
    	final byte[] secretCopy = new byte[aSecret.length];
    	System.arraycopy(aSecret,0,secretCopy,0,aSecret.length);
    	copy.add(secretCopy);
    }
    return copy.toArray();
  }
  
  /**
   * Implements Credential valueOf factory method.
   * Assumes that arrays are already protected as deep
   * copies. Clients should use constructor with normals
   * inputs.
   */
  public static UserPasswordCredential valueOf(byte[] encryptedUsername, byte[] encryptedPassword) {
    // The arrays are stored as given, with no copying and no encryption, so they must already be
    // ciphertext from the same crypto service.
    UserPasswordCredential credential = new UserPasswordCredential();
    credential.secrets[0] = encryptedUsername;
    credential.secrets[1] = encryptedPassword;
    return credential;
  }
  
  /**
   * Construct a UTF-16 char[] representation from a byte[].
   * 
   * @param bytes input byte[] - can be null
   * @return char array sized at 1/2 of bytes input, or null if bytes is null.
   */
  private static final char[] getUTF16Chars(byte[] bytes) {
    if(bytes == null) return null;
    // UTF-16 needs byte pairs, so an odd length is rejected.
    if(bytes.length%2==1) throw new IllegalArgumentException("Odd byte array length: "+bytes.length);
    char[] chars = new char[bytes.length/2];
    int j = 0;
    for(int i = 0; i < chars.length; i++) {
      // The high byte comes first, so 0x00 0x41 gives 'A'. Masking with 0xff stops negative bytes
      // from sign-extending into the char.
      chars[i] = (char) (((bytes[j++] & 0xff) << 8) | (bytes[j++] & 0xff));
    }
    return chars;
  }
  
  /**
   * Returns big-endian utf16 bytes representation from chars.
   * 
   * @param chars input to convert into bytes - can be null
   * @return sized at 2* char[] length, or null if chars is null
   */
  private static final byte[] getUTF16Bytes(final char[] chars) {
    if(chars == null) return null;
    final byte[] bytes = new byte[chars.length*2];
    int j = 0;
    for(int i = 0; i < chars.length; i++) {
      bytes[j++] = (byte) ( (chars[i] >>> 8) & 0xff);
      bytes[j++] = (byte) (chars[i] & 0xff);
    }
    return bytes;
  }
}
