package com.hs.frmwk.web.util;

import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;

import com.hs.bf.web.xmlrs.XMLResultSetImpl;

/** Writes resource strings into HTML pages, escaped. Write errors are dropped (the page goes on). */
public class HtmlUtils {

	public static void printText(Writer out, String value) {
		print(out, XMLResultSetImpl.escape(value));
	}

	/** value with {0}, {1}... replaced by the arguments. */
	public static void printText(Writer out, String value, Object[] args) {
		printText(out, MessageFormat.format(value, args));
	}

	/** value with %s, %d... replaced by the arguments. */
	public static void printfText(Writer out, String value, Object[] args) {
		printText(out, String.format(value, args));
	}

	/** An input element; empty attributes are left out, selected and disabled are flags. */
	public static void printInput(Writer out, String name, String type, String value, String size, String width, String height,
			String style, String css, String selected, String disabled, String onclick, String onblur, String onfocus,
			String onchange, String ondblclick) {
		StringBuffer sb = new StringBuffer("<input");
		String[][] attrs = {{"type", type}, {"name", name}, {"value", value}, {"size", size}, {"width", width}, {"height", height},
			{"style", style}, {"class", css}, {"onclick", onclick}, {"onblur", onblur}, {"onfocus", onfocus},
			{"onchange", onchange}, {"ondblclick", ondblclick}};
		for (int i = 0; i < attrs.length; i++)
			if (attrs[i][1] != null && attrs[i][1].length() > 0) sb.append(' ').append(attrs[i][0]).append("=\"").append(XMLResultSetImpl.escape(attrs[i][1])).append('"');
		if (selected != null && selected.length() > 0) sb.append(" checked");
		if (disabled != null && disabled.length() > 0) sb.append(" disabled");
		print(out, sb.append('>').toString());
	}

	private static void print(Writer out, String s) {
		try {
			out.write(s);
		} catch (IOException e) {
		}
	}
}
