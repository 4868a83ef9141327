/*
 * Checks registerFile for a user who has no list yet. It is expected to create <userID>.XML in the
 * XML file path, here admin.XML in a JUnit folder, and write the registered file's full path into
 * it.
 */
package com.hs.bf.web.storage;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The user's list of stored file names. */
public class HWStorageFileTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void registersAFileOnANewList() throws Exception {
		HWStorageFile storage = new HWStorageFile();
		storage.setUserID("admin");
		storage.setXmlFilePath(dir.getRoot().getPath());
		String name = new File(dir.getRoot(), "quote.txt").getPath();
		storage.setFilePath(name, "N");
		storage.registerFile();
		assertTrue(new String(Files.readAllBytes(new File(dir.getRoot(), "admin.XML").toPath()), "UTF-8").contains(name));
	}
}
