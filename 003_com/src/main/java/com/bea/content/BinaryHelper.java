package com.bea.content;

import com.bea.content.internal.client.common.Pair;
import com.bea.content.internal.server.common.BinaryHelperImpl;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Helper class that contains static checksum methods for binary data.
 */
public class BinaryHelper {

  /**
   * Computes the checksum for the supplied input stream.
   *
   * @param is the corresponding input stream.
   * @return the hex checksum.
   * @throws RepositoryException
   */
  public static String createChecksum(InputStream is) throws RepositoryException {
    // Only the first element of the pair, the hex checksum, is returned; the Long element is
    // discarded here.
    Pair<String, Long> binaryFields = BinaryHelperImpl.computeBinaryFields(is);
    return binaryFields.o1;
  }

  /**
   * Returns the hex checksum calculated from digest supplied as an arg.
   */
  public static String getChecksum(MessageDigest digest) {
    // Delegates to BinaryHelperImpl, which does the actual formatting.
    return BinaryHelperImpl.getChecksum(digest);
  }
}
