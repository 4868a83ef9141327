package com.hs.bf.wf.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * An INI file ({@code [SECTION]} headers and {@code KEY=value} lines, ';' comments), such as the
 * system INI file the workflow server hands out.
 */
public class HWIniFile {

	private final Map sections = new HashMap();

	/**
	 * Reads the file at path in the given character set (null: UTF-8).
	 */
	public HWIniFile(String encoding, String path) throws IOException {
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

	/** The value of key in section (names ignore case), or null. */
	public String getValue(String section, String key) {
		Map s = (Map) sections.get(section.toUpperCase());
		return s == null ? null : (String) s.get(key.toUpperCase());
	}
}
