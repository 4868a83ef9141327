package com.hs.bf.wf.util;

import java.io.IOException;

import com.hs.frmwk.common.ini.IniFile;

/**
 * An INI file such as the system INI file the workflow server hands out; as an IniFile it is what
 * the theme manager reads from the context attribute hwiniSystem.
 */
public class HWIniFile extends IniFile {

	/**
	 * Reads the file at path in the given character set (null: UTF-8).
	 */
	public HWIniFile(String encoding, String path) throws IOException {
		super(encoding, path);
	}
}
