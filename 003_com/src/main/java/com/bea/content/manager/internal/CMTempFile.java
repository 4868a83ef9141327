package com.bea.content.manager.internal;

import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class to create a temporary file
 * 
 */
public class CMTempFile extends File {
	private static final long serialVersionUID = 98673249111L;

	/** For debugging */
	private static Debug DEBUG = Debug.getInstance(CMTempFile.class);

	/** Prefix for file names */
	public static final String PREFIX = "wlp_cm";

	/** Suffix for file names */
	public static final String SUFFIX = ".tmp";

	private static final int BUFFER_SIZE = 4096;
	
	/**
	 * 
	 * @throws IOException
	 */
	public CMTempFile() throws IOException {
		// create a temporary file in the application's temp directory
		super(File.createTempFile(PREFIX, SUFFIX, 
				ApplicationHelper.getApplicationTempDir()).getAbsolutePath());
	}


	/**
	 * The printed file is deleted only when this object is finalized, which may not happen before
	 * the JVM exits.
	 */
	public static void main(String[] args) {
		try {
			File f = new CMTempFile();
			System.out.println("Name : " + f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delete the file we created
	 */
	protected void finalize() throws Throwable {
		// The file's lifetime is tied to this object: a reference must be kept while the file is
		// in use, or garbage collection may delete it.
		super.finalize();
		DEBUG.out("************* DELETING THE TEMP FILE : " + this.getAbsolutePath());
		this.delete();
	}

	/**
	 * Copy an InputStream to this temp file
	 * 
	 * @param inputStream
	 * @throws IOException
	 */
	public void copyStream(InputStream inputStream) throws IOException {
		// A null stream leaves the file as created, with nothing written.
		if (inputStream == null)
			return;

		byte buffer[] = new byte[BUFFER_SIZE];
		int numBytesRead;
		FileOutputStream fileOutputStream = null;

		try {
			// Opening without append replaces any existing content in the file.
			fileOutputStream = new FileOutputStream(this);

			while ((numBytesRead = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, numBytesRead);
			}
			// Closed here so that a failure on close propagates. The close in finally only matters
			// when an earlier step threw, and its errors are swallowed.
			fileOutputStream.close();
		} finally {
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (Exception ignore) { }
		}
	}

}
