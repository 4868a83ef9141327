/*
 * Tests the work-item agent servlet and the BasicHandler behind it against a workflow server
 * session opened inside each test. A work item comes from createProcessInstance. Its process id
 * and work sequence travel with the session string as the procid, workseq and sessioninfo
 * parameters of every agent call, and answers come back as XML record sets. Before any handler has
 * saved the work item to its persist file, SAVEAPPLICATION writes variables on the server. After
 * saveWorkToFile, the same calls read and write the cached copy and leave the server value
 * unchanged.
 */
package com.hs.bf.web.wih.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.beans.HWSessionJNIImpl;
import com.hs.bf.web.beans.HWSessionJNIImplAccess;
import com.hs.bf.web.beans.HWString;
import com.hs.bf.web.wih.BasicHandler;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import testsupport.WebFakes;

/** The agent's services from the server, then from the cached work item; an unknown service answers error 804. */
public class BasicHandlerAgentTest {

	/**
	 * Session string and work item ids set by servesFromTheServerAndFromTheCache and sent by call
	 * with every request.
	 */
	private String session;
	private int pid, seq;

	/**
	 * Parameters keep insertion order: the three identity parameters come first, then the
	 * name/value pairs. A pair that names an identity parameter replaces its value in place, as
	 * procid=first does below. An odd-length nameValues runs past the end of the array and throws.
	 */
	private WebFakes.Answer call(BasicHandlerAgent agent, String... nameValues) throws Exception {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("sessioninfo", session);
		p.put("procid", String.valueOf(pid));
		p.put("workseq", String.valueOf(seq));
		for (int i = 0; i < nameValues.length; i += 2) p.put(nameValues[i], nameValues[i + 1]);
		WebFakes.Answer answer = new WebFakes.Answer();
		agent.doGet(WebFakes.request(p, WebFakes.session(new HashMap<>())), WebFakes.response(answer));
		return answer;
	}

	/**
	 * Parses the bytes the agent wrote into the captured answer as a record set.
	 */
	private static XMLResultSetImpl rs(WebFakes.Answer a) throws Exception {
		XMLResultSetImpl xrs = new XMLResultSetImpl();
		xrs.parse(new ByteArrayInputStream(a.bytes.toByteArray()));
		return xrs;
	}

	/**
	 * Reads the amount variable straight from the server, past both agent and cache, by filtering
	 * relevant data on PROCESSID equal ("E") to the current pid; lookupField then finds the row
	 * whose NAME is amount.
	 */
	private String serverAmount(HWSessionJNIImpl server) throws Exception {
		HWFilter f = new HWFilter();
		f.addFilter("PROCESSID", "E", String.valueOf(pid));
		XMLResultSetImpl vars = new XMLResultSetImpl();
		vars.parse(server.getRelevantDataCollection(session, f.toByteArray()));
		return vars.getFieldValueAt(vars.lookupField("NAME", "amount"), "VALUE");
	}

	@Test
	public void leavesAKeywordWithoutItsOpeningParenthesis() {
		// The keyword is followed by ")" rather than "(", so replaceReservedWord must return the
		// text unchanged.
		assertEquals("$$variable) (amount)", new BasicHandler().replaceReservedWord("$$variable) (amount)"));
	}

	/** A handler that has read a new work item of the server stand-in. */
	private BasicHandler handler() throws Exception {
		// Fresh server state, an admin login and one new process instance; the first row of the
		// returned work items supplies the SEQUENCE used as work id.
		HWSessionJNIImplAccess.reset();
		HWSessionJNIImpl server = new HWSessionJNIImpl();
		session = server.logIn("localhost", 7201, "admin", "admin01", true, new HWString());
		HWInteger id = new HWInteger();
		XMLResultSetImpl items = new XMLResultSetImpl();
		items.parse(server.createProcessInstance(session, "STANDIN", 500, "req", "", false, false, 53, 55, true, true, true, "", null, null, null, null, id));
		BasicHandler handler = new BasicHandler();
		HWSessionInfo info = new HWSessionInfo();
		info.setSessionInfo(session);
		handler.setHWSession(server);
		handler.setHWSessionInfo(info);
		handler.setServerId("STANDIN");
		handler.setProcessId(id.getValue());
		handler.setWorkId(Integer.parseInt(items.getFieldValueAt(0, "SEQUENCE")));
		// getData comes last, after the server, session info and all three ids are set, because it
		// reads the item they identify.
		handler.getData();
		return handler;
	}

	@Test
	public void stampsTheUserOnANewAttachment() throws Exception {
		BasicHandler handler = handler();
		try {
			// USERID must be non-empty, or the CREATOR check below would pass on two empty
			// strings.
			String user = handler.getHWSessionInfo().get("USERID");
			assertTrue(user.length() > 0);
			assertEquals(user, handler.addAttachment().getFieldValue("CREATOR"));
		} finally {
			// clearData runs even when an assertion fails.
			handler.clearData();
		}
	}

	@Test
	public void saveReportsAVariablesFileItCannotRead() throws Exception {
		BasicHandler handler = handler();
		File vars = handler.getVariablesFile();
		// The original bytes are kept so the file can be restored after the broken write.
		byte[] written = Files.readAllBytes(vars.toPath());
		try {
			// An unclosed tag cannot be parsed as a record set.
			Files.write(vars.toPath(), "<HWRECORDSET".getBytes());
			// Pushing the modified time 2 s ahead makes the edit show as a newer file; the restore
			// below adds 4 s to that, so it is newer again.
			vars.setLastModified(vars.lastModified() + 2000);
			try {
				// save must throw HWException instead of dropping the unreadable file and
				// returning normally.
				handler.save(0);
				fail("a save that drops the edited variables file reports success");
			} catch (HWException e) {
			}
			// once the file reads again, the next save takes it
			Files.write(vars.toPath(), written);
			vars.setLastModified(vars.lastModified() + 4000);
			handler.save(0);
		} finally {
			handler.clearData();
		}
	}

	@Test
	public void servesFromTheServerAndFromTheCache() throws Exception {
		HWSessionJNIImplAccess.reset();
		HWSessionJNIImpl server = new HWSessionJNIImpl();
		session = server.logIn("localhost", 7201, "admin", "admin01", true, new HWString());
		HWInteger id = new HWInteger();
		XMLResultSetImpl items = new XMLResultSetImpl();
		items.parse(server.createProcessInstance(session, "STANDIN", 500, "req", "", false, false, 53, 55, true, true, true, "", null, null, null, null, id));
		pid = id.getValue();
		seq = Integer.parseInt(items.getFieldValueAt(0, "SEQUENCE"));
		// An application row for this process, written directly into the APPLICATION table; it is
		// the row GETAPPLICATIONS returns below.
		Map<String, String> form = new LinkedHashMap<>();
		form.put("SERVERID", "STANDIN");
		form.put("PROCESSID", String.valueOf(pid));
		form.put("WORKITEMAPPSEQUENCE", "1");
		form.put("NAME", "request form");
		form.put("STATE", "N");
		HWSessionJNIImplAccess.table("APPLICATION").add(form);
		BasicHandlerAgent agent = new BasicHandlerAgent();
		// init receives a config with no init parameters over a context rooted at the working
		// directory.
		agent.init(WebFakes.config(WebFakes.context(new File("."), new HashMap<>()), Map.of()));

		// Lowercase getworkitem is answered just as uppercase GETWORKITEM is below, so service
		// names match regardless of case.
		assertEquals("Request", rs(call(agent, "service", "getworkitem")).getFieldValueAt(0, "ACTIVITYNAME"));
		// procid "first" replaces the numeric id, and the answer is an error record with NUMBER
		// 900 rather than a work item.
		assertEquals("900", rs(call(agent, "service", "GETWORKITEM", "procid", "first")).getFieldValueAt(0, "NUMBER"));
		XMLResultSetImpl responses = rs(call(agent, "service", "GETRESPONSES", "responsegroupid", "1"));
		assertEquals("Approve", responses.getFieldValueAt(0, "NAME"));
		assertEquals("request form", rs(call(agent, "service", "GETAPPLICATIONS", "actid", "1")).getFieldValueAt(0, "NAME"));
		// PV.-prefixed parameters carry process variable values; with a callback the agent
		// redirects there with errcode=0 on success.
		WebFakes.Answer saved = call(agent, "service", "SAVEAPPLICATION", "PV.amount", "42", "appidx", "0", "callback", "/app/done.jsp");
		assertEquals("/app/done.jsp?errcode=0", saved.redirect);
		// No cached copy exists yet, so the save reached the server.
		assertEquals("42", serverAmount(server));
		// lookupField returns a row index, so a value >= 0 means some variable now holds 42.
		assertTrue(rs(call(agent, "service", "GETPROCESSVARIABLES")).lookupField("VALUE", "42") >= 0);

		// the handler caches the work item; from then on the agent reads and writes the cache
		BasicHandler handler = new BasicHandler();
		HWSessionInfo info = new HWSessionInfo();
		info.setSessionInfo(session);
		handler.setHWSession(server);
		handler.setHWSessionInfo(info);
		handler.setServerId("STANDIN");
		handler.setProcessId(pid);
		handler.setWorkId(seq);
		handler.getData();
		// saveWorkToFile writes the persist file; from this point the agent works on that file
		// instead of the server.
		handler.saveWorkToFile();
		try {
			call(agent, "service", "SAVEAPPLICATION", "PV.amount", "77", "appidx", "1");
			// The server still holds 42 because the save at appidx 1 went to the cached file only.
			assertEquals("42", serverAmount(server));
			XMLResultSetImpl cached = rs(call(agent, "service", "GETPROCESSVARIABLES"));
			assertEquals("77", cached.getFieldValueAt(cached.lookupField("NAME", "amount"), "VALUE"));
			// a variable saved with no application of the index is kept too
			call(agent, "service", "SAVEAPPLICATION", "PV.amount", "88", "appidx", "9");
			cached = rs(call(agent, "service", "GETPROCESSVARIABLES"));
			assertEquals("88", cached.getFieldValueAt(cached.lookupField("NAME", "amount"), "VALUE"));
		} finally {
			// Deleting the persist file in finally makes the NOSUCH call below, and other tests,
			// run without a leftover cache.
			handler.getWorkPersistFile().delete();
		}
		XMLResultSetImpl error = rs(call(agent, "service", "NOSUCH"));
		assertEquals("804", error.getFieldValueAt(0, "NUMBER"));
	}
}
