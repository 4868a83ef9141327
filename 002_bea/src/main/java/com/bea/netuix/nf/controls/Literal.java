/*
 * Holds a text string and writes it out unchanged while rendering. It returns a visitor only for
 * the render visitor type, and null for every other type. The static helper lets callers test any
 * control for blank literal text.
 */
package com.bea.netuix.nf.controls;

import com.bea.netuix.nf.ControlVisitor;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.VisitorType;

import java.io.IOException;
import java.io.Writer;

public class Literal extends UIControl {

	private String _text;


	public Literal() {
	}

	public Literal(String text) {
		_text = text;
	}
	public String getText() {
		return _text;
	}

	public void setText(String text) {
		_text = text;
	}
	/**
	 * Null text counts as whitespace, and so does text that trims to empty; for example "  \n"
	 * gives true and " x " gives false.
	 */
	public boolean isWhitespace() {
		if (_text == null) {
			return true;
		}
		return (_text.trim().length() == 0);
	}

	public static boolean isLiteralWhitespace(UIControl c) {
		if (c instanceof Literal) {
			if (((Literal) c).isWhitespace())
				return true;
		}
		return false;
	}


	/**
	 * Writes the stored text directly, with no escaping, and writes nothing when the text is null.
	 */
	public boolean beginRender(Writer writer) throws IOException {
		if (_text != null) {
			writer.write(_text);
		}
		return false;
	}
	public ControlVisitor getVisitor(VisitorType visitor) {
		if (visitor == VisitorType.renderVisitorType) {
			return visitor.getControlVisitor();
		} else {
			return null;
		}
	}


	public String toString() {
		StringBuffer sb = new StringBuffer(64);
		sb.append("[ ");
		sb.append(super.toString());
		sb.append(", text( ").append(getText()).append(" )");
		sb.append(" ]");
		return sb.toString();
	}
}
