package com.hs.bf.wf.jo.webservice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A file handed to a web service (its name and its bytes). save() writes the bytes to a
 * temporary file, which the workflow objects then upload as an attachment or file variable.
 */
public class WSAttachFile {

	private String fileName;
	private byte[] contents;
	private File temporarySavedFile;

	public WSAttachFile() {
	}

	public WSAttachFile(String fileName, byte[] contents) {
		this.fileName = fileName;
		this.contents = contents;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setContents(byte[] contents) {
		this.contents = contents;
	}

	/** Writes the contents to a new temporary file and returns its path. */
	public String save() throws IOException {
		temporarySavedFile = File.createTempFile("_hwws", ".tmp");
		OutputStream out = new FileOutputStream(temporarySavedFile);
		try {
			if (contents != null) out.write(contents);
		} finally {
			out.close();
		}
		return temporarySavedFile.getPath();
	}

	/** The file the last save() wrote, or null. */
	public File getTemporarySavedFile() {
		return temporarySavedFile;
	}
}
