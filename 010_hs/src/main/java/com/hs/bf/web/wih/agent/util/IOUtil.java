package com.hs.bf.web.wih.agent.util;

import com.hs.bf.web.wih.agent.AgentException;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Writes the agent's answers: a server's record set as it came, an error as a record set. */
public class IOUtil {

	public static void serialize(OutputStream out, InputStream in) throws IOException {
		in.transferTo(out);
		out.flush();
	}

	/** One HWAGENTERROR row: NUMBER, MESSAGE, ACTOR. */
	public static void serialize(OutputStream out, AgentException e) throws IOException {
		XMLResultSetImpl xrs = new XMLResultSetImpl();
		xrs.createResultSet("HWAgentErrors", "HWAGENTERROR");
		int r = xrs.add();
		xrs.setFieldValueAt(r, "NUMBER", String.valueOf(e.getNumber()));
		xrs.setFieldValueAt(r, "MESSAGE", e.getMessage() == null ? "" : e.getMessage());
		xrs.setFieldValueAt(r, "ACTOR", e.getActor());
		xrs.setRowDirty(r, 'N');
		out.write(xrs.toByteArray());
		out.flush();
	}
}
