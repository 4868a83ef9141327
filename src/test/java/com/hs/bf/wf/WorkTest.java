/*
 * Checks Work, the work item object, against rows placed in the server's tables before getData
 * reads them. open logs in, creates one process instance and points a Work at it by server id,
 * process id and the SEQUENCE of the first returned work item. Each test then adds or edits table
 * rows, calls getData, and inspects the responses, variables or attachments built from them. Rows
 * must be in place before getData, because that call is what reads them.
 */
package com.hs.bf.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.beans.HWSessionJNIImpl;
import com.hs.bf.web.beans.HWSessionJNIImplAccess;
import com.hs.bf.web.beans.HWString;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

/** The work item of the work-item handler, read from the workflow server stand-in. */
public class WorkTest {

	private Work work;
	/**
	 * Process id of the instance made in open; rows added by the tests are keyed to it.
	 */
	private int pid;

	@Before
	public void open() throws Exception {
		HWSessionJNIImplAccess.reset();
		HWSessionJNIImpl server = new HWSessionJNIImpl();
		String session = server.logIn("localhost", 7201, "admin", "admin01", true, new HWString());
		HWInteger id = new HWInteger();
		XMLResultSetImpl items = new XMLResultSetImpl();
		items.parse(server.createProcessInstance(session, "STANDIN", 500, "req", "", false, false, 53, 55, true, true, true, "", null, null, null, null, id));
		pid = id.getValue();
		HWSessionInfo info = new HWSessionInfo();
		info.setSessionInfo(session);
		work = new Work();
		work.setHWSession(server);
		work.setHWSessionInfo(info);
		work.setServerId("STANDIN");
		work.setProcessId(pid);
		work.setWorkId(Integer.parseInt(items.getFieldValueAt(0, "SEQUENCE")));
	}

	@Test
	public void readsEachResponseOnce() throws Exception {
		((Map) HWSessionJNIImplAccess.table("WORKITEM").get(HWSessionJNIImplAccess.table("WORKITEM").size() - 1)).put("RESPONSEGROUPID", "1");
		work.getData();
		assertEquals(2, work.getUserResponses().size());
	}

	@Test
	public void rebuildsAnArrayItemAsASingleValue() throws Exception {
		Map<String, String> codes = new LinkedHashMap<>();
		codes.put("SERVERID", "STANDIN");
		codes.put("PROCESSID", String.valueOf(pid));
		codes.put("NAME", "codes");
		codes.put("SCOPE", "I");
		codes.put("VALUETYPE", "T");
		codes.put("VALUE", "(2)=[5]");
		HWSessionJNIImplAccess.table("RELDATA").add(codes);
		work.getData();
		// getArrayItem takes an index array; {1} picks the item that later reads back under the
		// name #codes.1.
		Variable item = work.getVariable("codes", "I").getArrayItem(new int[] {1});
		item.setValue("7");
		item.update();
		// After the update, reconstructVariablesMap rebuilds the map so the item is found by its
		// own name, #codes.1, in scope I.
		work.reconstructVariablesMap();
		assertEquals("7", work.getVariable("#codes.1", "I").getValue());
	}

	@Test
	public void deletesTheDownloadedFiles() throws Exception {
		Map<String, String> att = new LinkedHashMap<>();
		att.put("SERVERID", "STANDIN");
		att.put("PROCESSID", String.valueOf(pid));
		att.put("ID", "1");
		att.put("FILENAME", "quote.txt");
		HWSessionJNIImplAccess.table("ATTACHMENT").add(att);
		work.getData();
		Attachment a = (Attachment) work.getAttachments().get(0);
		// A second download replaces the first local file, which must no longer exist.
		a.download();
		File first = a.getLocalFile();
		a.download();
		assertFalse(first.exists());
		File second = a.getLocalFile();
		assertTrue(second.exists());
		// valueUnbound, called here with null, removes the current download as well.
		work.valueUnbound(null);
		assertFalse(second.exists());
	}
}
