package com.hs.frmwk.common.ini;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/** An INI file: [SECTION] headers, KEY=value lines and ';' comments; names ignore case. */
public class IniFile {

	private final Map sections = new HashMap();

	/** Reads the file at path in UTF-8. */
	public IniFile(String path) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			Map section = new HashMap();
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.startsWith("[") && line.endsWith("]")) {
					sections.put(line.substring(1, line.length() - 1).trim().toUpperCase(), section = new HashMap());
				} else if (!line.startsWith(";") && line.indexOf('=') > 0) {
					section.put(line.substring(0, line.indexOf('=')).trim().toUpperCase(), line.substring(line.indexOf('=') + 1).trim());
				}
			}
		} finally {
			in.close();
		}
	}

	/** The value of key in section, or null. */
	public String getValue(String section, String key) {
		Map s = (Map) sections.get(section.toUpperCase());
		return s == null ? null : (String) s.get(key.toUpperCase());
	}
}
