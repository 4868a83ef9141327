/*
 * Every writer ends in println, which emits one statement and a newline; the MessageFormat and
 * String.format overloads only fill in the arguments and hand the text to the plain form, which
 * wraps it with quote.
 */
package com.hs.frmwk.web.util;

import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;

/**
 * Writes resource strings into page scripts as JavaScript string literals: a variable, an alert
 * or a confirm. The printf forms replace %s, %d..., the others {0}, {1}... Write errors are
 * dropped.
 */
public class JSUtils {

	/**
	 * Escapes backslash, both quote marks, CR and LF, and writes '<' as \x3C so the text cannot
	 * close a script tag; other characters pass as they are, and a null s gives "". Example: the
	 * input a<b"c gives "a\x3Cb\"c".
	 */
	public static String quote(String s) {
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; s != null && i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\x3C"); break;
			default: sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	public static void printVariable(Writer out, String name, String value) {
		println(out, "var " + name + " = " + quote(value) + ";");
	}

	public static void printVariable(Writer out, String name, String value, Object[] args) {
		printVariable(out, name, MessageFormat.format(value, args));
	}

	public static void printfVariable(Writer out, String name, String value, Object[] args) {
		printVariable(out, name, String.format(value, args));
	}

	public static void printAlert(Writer out, String value) {
		println(out, "alert(" + quote(value) + ");");
	}

	public static void printAlert(Writer out, String value, Object[] args) {
		printAlert(out, MessageFormat.format(value, args));
	}

	public static void printfAlert(Writer out, String value, Object[] args) {
		printAlert(out, String.format(value, args));
	}

	public static void printConfirm(Writer out, String value, String retvar) {
		// confirm answers true for OK, and that value lands in the script variable retvar.
		println(out, "var " + retvar + " = confirm(" + quote(value) + ");");
	}

	public static void printConfirm(Writer out, String value, Object[] args, String retvar) {
		printConfirm(out, MessageFormat.format(value, args), retvar);
	}

	public static void printfConfirm(Writer out, String value, Object[] args, String retvar) {
		printConfirm(out, String.format(value, args), retvar);
	}

	private static void println(Writer out, String s) {
		try {
			out.write(s);
			out.write("\n");
		} catch (IOException e) {
		}
	}
}
