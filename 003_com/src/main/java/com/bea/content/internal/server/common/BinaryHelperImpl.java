package com.bea.content.internal.server.common;

import com.bea.content.RepositoryException;
import com.bea.content.internal.client.common.Pair;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Contains utility methods to help compute the characteristics of binary content.
 */
public class BinaryHelperImpl {

  private static final InternalAPIExceptionTextFormatter textFormatter = 
    new InternalAPIExceptionTextFormatter();
  

  /**
   * Computes the MD5 checksum and size of an InputStream.
   * @param inputStream - the stream to read; it is closed afterwards
   * @throws RepositoryException - on error while reading the stream or if MD5 is unavailable
   * @return A Pair object containing the checksum and file size. If the stream
   * is null, file size is returned as -1 and checksum as null.
   */
  public static Pair<String, Long> computeBinaryFields(InputStream inputStream)
          throws RepositoryException {

    SizeInputStream sizeInputStream = null;
    DigestInputStream digestInputStream = null;

    // A null stream is not an error: it yields a null checksum and size -1.
    if (inputStream == null) {
      System.err.println("Null input stream");
      return new Pair<String, Long>(null, -1L);
    }

    // The digest and size wrappers sit on this buffer, and closing the outermost stream closes the
    // caller's stream too.
    InputStream bufferedInputStream = new BufferedInputStream(inputStream);

    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.reset();
      digestInputStream = new DigestInputStream(bufferedInputStream, digest);
      sizeInputStream = new SizeInputStream(digestInputStream);

      byte[] buffer = new byte[8192];
      // The loop drains the stream; the digest and byte count update as a side effect of each
      // read.
      while (sizeInputStream.read(buffer) != -1) {}

      sizeInputStream.close();
      long binarySize = sizeInputStream.getSize();
      // Clearing the reference keeps finally from closing the stream a second time. The size is
      // read after close, so close must not reset it.
      sizeInputStream = null;

      String checksum = toHexString(digest.digest());

      return new Pair<String, Long>(checksum, binarySize);
    } catch (IOException e) {
      throw new RepositoryException(textFormatter.createChecksumError(), e);
    }  catch (NoSuchAlgorithmException e) {
      throw new RepositoryException(textFormatter.createChecksumError(), e);
    }
    finally {
      if (sizeInputStream != null)
        try {sizeInputStream.close();} catch (IOException ioe) {}
      if (digestInputStream != null)
        try {digestInputStream.close();} catch (IOException ioe) {}
      if (bufferedInputStream != null)
        try {bufferedInputStream.close();} catch (IOException ioe) {}
    }
  }

  /**
   * digest() resets the digest, so each MessageDigest yields its checksum once.
   */
  public static String getChecksum(MessageDigest digest) {
    return toHexString(digest.digest());
  }

  private static String toHexString(byte[] v) {
    String HEX_DIGITS = "0123456789abcdef";
    StringBuffer sb = new StringBuffer(v.length * 2);
    for (int i = 0; i < v.length; ++i) {
      // The & 0xff keeps the table index non-negative: byte -85 (0xAB) gives "ab". MD5's 16 bytes
      // produce 32 characters.
      int b = v[i] & 0xff;
      sb.append(HEX_DIGITS.charAt(b >>> 4)).append(HEX_DIGITS.charAt(b & 0xf));
    }
    return sb.toString();
  }
    

}
