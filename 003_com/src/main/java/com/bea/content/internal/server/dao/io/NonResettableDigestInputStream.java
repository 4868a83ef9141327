package com.bea.content.internal.server.dao.io;

import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * Encapsulates the {@link java.security.DigestInputStream} and prevents it to be reset
 */

public class NonResettableDigestInputStream extends DigestInputStream
{
	private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();	

	
	public NonResettableDigestInputStream(final InputStream in, final MessageDigest digest)
	{
		super(in, digest);
	}

	/**
	 * modified to throw IOException
	 * @see java.io.InputStream#reset()
	 */
	@Override
	public synchronized void reset() throws IOException{
		// Rewinding the stream would not rewind the digest, so re-read bytes would be hashed
		// twice. The reset is refused instead.
		throw new IOException(textFormatter.resetNotAllowedError());
	}

	/**
	 * modified to not support mark/reset
	 * @see java.io.InputStream#markSupported()
	 */
	@Override
	public boolean markSupported() {
		// This matches reset(), so callers that check mark support first never reach it.
		return false;
	}

}
