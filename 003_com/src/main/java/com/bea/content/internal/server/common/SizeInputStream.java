package com.bea.content.internal.server.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A sizable input stream. We keep track of how many bytes we
 * have read, thus, the call to getSize returns the number
 * of bytes read so far. If mark is called, then subsequent
 * calls to reset will reset 'curLen' to 'markedLen'.
 */
public class SizeInputStream extends FilterInputStream
{
	/**
	 * Construct a SizeInputStream.
	 * @param in the input stream underlying this stream.
	 */
    public SizeInputStream(final InputStream in)
    {
	    super(in);
        this.stream = in;
	    // A new stream starts with a count of 0 and no mark.
	    resetSize();
    }
//--------------------------------------------------------
    /**
     * Return the underlying InputStream that is being decorated
     * @return the underlying input stream
     */
    public InputStream getDecoratedStream()
    {
        return this.stream;
    }
//--------------------------------------------------------
	/**
	 * reset to last marked position.
	 * The byte count is restored to the count at the time of the mark,
	 * or to 0 if no mark was set. The mark stays in place.
	 * @throws IOException if it fails
	 */
    public void reset() throws IOException
    {
		// The parent reset runs first, so if it throws, the byte count is left as it was.
		super.reset();
		// Bytes read after the mark will be read again, so the count goes back to its value at
		// mark time. Otherwise those bytes would be counted twice.
		curLen = (markedLen < 0) ? 0L : markedLen;
    }
//--------------------------------------------------------
    /**
     * Mark the current position and remember the number of
     * bytes read so far, so that reset() can restore it.
     */
	public void mark(final int readlimit)
	{
        super.mark(readlimit);
		markedLen = curLen;
	}
//--------------------------------------------------------
    /**
     * Reset the tracker to 0 and no mark.
     */
	public void resetSize()
	{
		curLen = 0L;
		markedLen = -1L;
	}
//--------------------------------------------------------
    /**
     * Returns the number of bytes that have been read so far.
     * @return the number of bytes that have been read so far.
     */
    public long getSize()
    {
       	return curLen;
    }
//--------------------------------------------------------
	/**
	 * Skip at most i bytes of data.
	 * @param i the number of bytes to skip.
	 * @return the size of the amount skipped.
	 * @throws IOException if the read fails.
	*/
    public long skip(final long i) throws IOException
    {
        final long numSkipped = super.skip(i);
        // Skip may pass over fewer bytes than asked for, so only the number actually skipped is
        // added.
        curLen += numSkipped;
        return numSkipped;
    }
//--------------------------------------------------------
	/**
	  * Read a single byte of data.
	  * @return A unsigned int value of a byte (0-255),
	  * or -1 if the end of the stream is reached.
	  * @throws IOException if the read fails.
	  */
    public int read() throws IOException
    {
        final int val = super.read();
        // End of stream (-1) leaves the count unchanged.
        if (val < 0)
        {
			return val;
        }
        curLen++;
        return val;
    }
//--------------------------------------------------------
	/**
	 * Read an array of bytes from the stream.
	 * @param bytes the buffer to read into.
	 * @param off the offset to start reading into .
	 * @param len the maximum size to read.
	 * @return -1 for end of file, 0 if no data was read,
	 * or >0 if some data was read.
	 * @throws IOException if the read fails.
	 */
    public int read(final byte bytes[], final int off, final int len) throws IOException
    {
        final int val = super.read(bytes, off, len);
        // -1 means end of stream and must not be added to the count. A return of 0 adds nothing.
        // For example, reading 3 bytes and then hitting end of stream leaves getSize at 3.
        if (val < 0)
        {
			return val;
        }
        curLen += val;
        return val;
    }
//--------------------------------------------------------
    private InputStream stream;
	private long curLen;
    private long markedLen;
}
