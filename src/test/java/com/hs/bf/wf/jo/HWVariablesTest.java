/*
 * Tests process variables read through HWRelDataCollection and HWProcessVariablesImpl, and global
 * variables through HWGlobalVariablesImpl, after an admin login on the reset state. Most tests
 * start a process with HWProcessesTest.start, build a collection directly from the session string
 * and process ID, change values and call update, then verify by loading a fresh collection. Others
 * check how added items get sequence numbers and names, how application, participant and date
 * values are held, and how global-variable history is paged.
 */
package com.hs.bf.wf.jo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;

import com.hs.bf.web.beans.HWSessionJNIImplAccess;

/** Process variables (relevant data) and global variables with their history. */
public class HWVariablesTest {

	private HWSession s;

	@Before
	public void login() throws Exception {
		HWSessionJNIImplAccess.reset();
		s = HWSessionImplTest.connect();
		s.login("admin", "admin01", true);
	}

	@Test
	public void processVariablesAreReadAndWritten() throws Exception {
		int pid = HWProcessesTest.start(s, "Order 9").getProcessID();
		// The started process has exactly one variable, amount, so the lookup by name below finds
		// it.
		HWRelDataCollection vars = s.getRelDataCollection(pid);
		assertEquals(1, vars.getCount());
		vars.getItem("amount").setValue("250");
		vars.update();
		assertEquals("250", s.getRelDataCollection(pid).getItem("amount").getValue());
		// A process ID that matches no process yields an empty collection rather than an
		// exception.
		assertEquals(0, s.getRelDataCollection(pid + 1000).getCount());
		// An item added to a collection built straight from the session string carries the
		// session's own server ID.
		assertEquals(s.getServerID(), new HWRelDataCollectionImpl(((HWObject) s).getSessionString(), pid).add().getServerID());
	}

	@Test
	public void complexVariableIsSentInItsDeclaredEncoding() throws Exception {
		int pid = HWProcessesTest.start(s, "Order 7").getProcessID();
		String session = ((HWObject) s).getSessionString();
		HWProcessVariablesImpl vars = new HWProcessVariablesImpl(session, pid, false);
		HWProcessVariable note = vars.add();
		note.setName("note");
		HWComplex complex = new HWComplex();
		// The value declares ISO-8859-1. The file written for the variable is parsed back and must
		// still read the accented word, and a reload must return the original text unchanged.
		String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><note>caf\u00e9</note>";
		complex.setValue(xml);
		note.setValue(complex);
		vars.update();
		File sent = new File(((HWObject) s).getSession().getRelevantDataFile(session, s.getServerID(), pid, "note", null));
		assertEquals("caf\u00e9", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(sent).getDocumentElement().getTextContent());
		assertEquals(xml, new HWProcessVariablesImpl(session, pid, false).getItemByName("note").getComplexValue().getValue());
	}

	@Test
	public void numberArrayBindsDecimalItems() throws Exception {
		int pid = HWProcessesTest.start(s, "Order 6").getProcessID();
		String session = ((HWObject) s).getSessionString();
		HWProcessVariablesImpl vars = new HWProcessVariablesImpl(session, pid, false);
		HWProcessVariable scores = vars.add();
		scores.setName("scores");
		// The variable is saved with value type 'O' and read back as array values. Binding the
		// string "2.5" must yield the number 2.5, not a truncated 2.
		scores.setValueType('O');
		vars.update();
		HWProcessVariableArray items = new HWProcessVariablesImpl(session, pid, false).getItemByName("scores").getArrayValues();
		items.bind(new String[] {"2.5"});
		assertEquals(2.5, items.getItem(0).getNumberValue(), 0);
	}

	@Test
	public void addedVariableTakesASequenceNoLoadedOneHolds() throws Exception {
		int pid = HWProcessesTest.start(s, "Order 5").getProcessID();
		HWProcessVariablesImpl vars = new HWProcessVariablesImpl(((HWObject) s).getSessionString(), pid, false);
		HWProcessVariable added = vars.add();
		// The new item's sequence must differ from every loaded one, so the lookup by that
		// sequence returns the very same object.
		assertSame(added, vars.getItemBySequence(added.getSequence()));
	}

	@Test
	public void failedApplicationLookupIsNotKept() throws Exception {
		HWAppDefinitions defs = s.getAppDefinitions(52, 'O');
		HWAppDefinition form = defs.add();
		form.setName("Quote form");
		defs.update();
		HWRelDataImpl rel = (HWRelDataImpl) new HWRelDataCollectionImpl(((HWObject) s).getSessionString(), HWProcessesTest.start(s, "Order 4").getProcessID()).add();
		rel.setValueType('A');
		rel.setValue(s.getServerID() + "." + form.getID());
		// The flag flips on the first call, so only the first getAppDefinitions answer is a
		// truncated recordset; later calls go to the inherited implementation.
		final boolean[] failed = {false};
		// Replacing the session field on this one item intercepts only its own lookups.
		rel.session = new com.hs.bf.web.beans.HWSessionJNIImpl() {
			public java.io.InputStream getAppDefinitions(String si, byte[] filter) throws com.hs.bf.web.beans.HWException {
				if (failed[0]) return super.getAppDefinitions(si, filter);
				failed[0] = true;
				return new java.io.ByteArrayInputStream("<HWRECORDSET".getBytes());
			}
		};
		// The first lookup is expected to throw on the broken answer. The second must not reuse
		// anything from it and has to find the form by name.
		try {
			rel.getApplication();
		} catch (HWException expected) {
		}
		assertEquals("Quote form", rel.getApplication().getName());
	}

	@Test
	public void aNewVariableHasAnEmptyName() throws Exception {
		HWRelData added = new HWRelDataCollectionImpl(((HWObject) s).getSessionString(), HWProcessesTest.start(s, "Order 3").getProcessID()).add();
		// A freshly added item's name is the empty string, not null.
		assertEquals("", added.getName());
	}

	@Test
	public void anApplicationReplacesTheCachedDefinition() throws Exception {
		HWAppDefinitions defs = s.getAppDefinitions(52, 'O');
		HWAppDefinition quote = defs.add();
		quote.setName("Quote form");
		HWAppDefinition order = defs.add();
		order.setName("Order form");
		defs.update();
		HWRelDataImpl rel = (HWRelDataImpl) new HWRelDataCollectionImpl(((HWObject) s).getSessionString(), HWProcessesTest.start(s, "Order 2").getProcessID()).add();
		// A definition is set first and then an application; the name read back must come from the
		// order form the application refers to, not from the quote form set before.
		rel.setApplication((HWObject) quote);
		HWApplicationImpl app = (HWApplicationImpl) new HWApplicationsImpl().add();
		// The application points at its definition only through the SERVERID and APPDEFINITIONID
		// fields.
		app.setFieldValue("SERVERID", s.getServerID());
		app.setFieldValue("APPDEFINITIONID", order.getID());
		rel.setApplication(app);
		assertEquals("Order form", rel.getApplication().getName());
	}

	@Test
	public void variablesKeepTheObjectsTheyAreGiven() throws Exception {
		int pid = HWProcessesTest.start(s, "Order 8").getProcessID();
		HWProcessVariables vars = new HWProcessVariablesImpl(((HWObject) s).getSessionString(), pid, false);
		HWAppDefinition form = s.getAppDefinitions(52, 'O').add();
		form.setName("Quote form");
		HWProcessVariable quote = vars.add();
		// The getter hands back the same definition object that was set, not a copy.
		quote.setValue(form);
		assertSame(form, quote.getAppDefinitionValue());
		HWProcessVariableImpl approver = (HWProcessVariableImpl) vars.add();
		// A participant given as type 'U' plus an ID comes back as an HWUser carrying that ID.
		approver.setParticipantValue('U', "0000000003");
		assertEquals("0000000003", ((HWUser) approver.getParticipantValue()).getID());

		// Global variables loaded with null and 58 begin with one item, budget, which the next
		// tests find at index 0 holding 1000.
		HWGlobalVariables globals = new HWGlobalVariablesImpl(((HWObject) s).getSessionString(), null, 58);
		HWGlobalVariable template = globals.add();
		template.setValue(form);
		assertSame(form, template.getAppDefinitionValue());
		HWGlobalVariable due = globals.add();
		// 86400000 ms is one day after the epoch; the same Date value must come back through
		// getObjectValue.
		Date day = new Date(86400000L);
		due.setValue(day);
		assertEquals(day, due.getObjectValue());
	}

	@Test
	public void addsAndRemovesAGlobalVariableBesideTheLoadedOnes() throws Exception {
		HWGlobalVariables globals = new HWGlobalVariablesImpl(((HWObject) s).getSessionString(), null, 58);
		HWGlobalVariable budget = globals.getItem(0);
		HWGlobalVariable added = globals.add();
		added.setName("deadline");
		assertEquals(2, globals.getCount());
		assertSame(budget, globals.getItem(0));
		assertSame(added, globals.getItem(1));
		// Removing index 1 returns true, drops only the added item and leaves the loaded one at
		// index 0.
		assertTrue(globals.remove(1));
		assertEquals(1, globals.getCount());
		assertSame(budget, globals.getItem(0));
	}

	@Test
	public void globalVariableChangesAreKeptWithTheirHistory() throws Exception {
		HWGlobalVariables globals = new HWGlobalVariablesImpl(((HWObject) s).getSessionString(), null, 58);
		HWGlobalVariable budget = globals.getItemByName("budget");
		assertEquals("1000", budget.getValue());
		budget.setValue("2000");
		((HWGlobalVariablesImpl) globals).update();

		HWGlobalVariables again = new HWGlobalVariablesImpl(((HWObject) s).getSessionString(), null, 58);
		assertEquals("2000", again.getItemByName("budget").getValue());
		HWGlobalVariableHistorys history = s.getGlobalVariableHistorys("budget");
		// The newest history row is the last one.
		assertTrue(history.getCount() >= 1);
		assertEquals("2000", history.getItem(history.getCount() - 1).getValue());

		// a second page of history (100 rows a page)
		for (int i = 1; i <= 100; i++) {
			// Each pass loads a fresh collection and saves one change, so the history gains 100
			// rows, with values 1 through 100.
			HWGlobalVariablesImpl g = new HWGlobalVariablesImpl(((HWObject) s).getSessionString(), null, 58);
			g.getItemByName("budget").setValue(String.valueOf(i));
			g.update();
		}
		history = s.getGlobalVariableHistorys("budget");
		// The 2000 row plus 100 updates gives 101 rows. With 100 rows a page, index 100 is the
		// first row of the second page and must hold the last value, 100.
		assertEquals("2000", history.getItem(0).getValue());
		assertEquals("100", history.getItem(100).getValue());
	}
}
