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
		this(null, path);
	}

	/** Reads the file at path in the given character set (null: UTF-8). */
	public IniFile(String encoding, String path) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path),
				encoding == null ? "UTF-8" : encoding));
		try {
			Map section = new HashMap();
			sections.put("", section);
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith(";")) continue;
				if (line.startsWith("[") && line.endsWith("]")) {
					section = new HashMap();
					sections.put(line.substring(1, line.length() - 1).trim().toUpperCase(), section);
				} else if (line.indexOf('=') > 0) {
					int eq = line.indexOf('=');
					section.put(line.substring(0, eq).trim().toUpperCase(), line.substring(eq + 1).trim());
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
