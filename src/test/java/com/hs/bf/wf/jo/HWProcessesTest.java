/*
 * Exercises process definitions and instances with a session logged in as admin before each test.
 * The tests list definitions, create instances through createInstance, switch their state, remove
 * them from a list and save, read a definition's own instance and archive lists, and page through
 * hundreds of instances. The static start helper is also called from other test classes in this
 * package, so they share its fixed definition and argument values.
 */
package com.hs.bf.wf.jo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.hs.bf.web.beans.HWSessionJNIImplAccess;

/** Process definitions and processes: list, create and start, change state, delete, paged. */
public class HWProcessesTest {

	private HWSession s;

	@Before
	public void login() throws Exception {
		// Reset comes before connecting; the exact counts asserted below, such as one definition
		// and no leftover instances, depend on starting from the reset state.
		HWSessionJNIImplAccess.reset();
		s = HWSessionImplTest.connect();
		s.login("admin", "admin01", true);
	}

	/**
	 * Creates and starts an instance of definition 500 with fixed arguments and returns the work
	 * item it gives back. The last argument is a throwaway HWVariant, so callers that need the
	 * process ID read it from the returned work item.
	 */
	static HWWorkitem start(HWSession s, String name) throws HWException {
		HWProcessDefinition def = s.getProcessDefinition(500);
		return def.createInstance(name, "", false, true, true, 53, 55, null, (HWAttachments) null, (HWProcessVariables) null, new HWVariant());
	}

	@Test
	public void listsCreatesChangesAndDeletesProcesses() throws Exception {
		HWProcessDefinitions defs = s.getProcessDefinitions(51, 'O');
		assertEquals(1, defs.getCount());
		assertEquals("Purchase request", defs.getItem(0).getName());

		HWVariant id = new HWVariant();
		// The HWVariant passed last is filled with the new process ID, which the lookups that
		// follow use.
		HWWorkitem first = s.getProcessDefinition(500).createInstance("Order 1", "two chairs", false, true, true, 53, 55, null, (HWAttachments) null, (HWProcessVariables) null, id);
		assertNotNull(first);
		assertEquals("Request", first.getActivityName());
		assertTrue(id.getValue() > 0);

		HWProcess p = s.getProcess(id.getValue(), false);
		assertEquals('R', p.getState());
		// The new state is checked by fetching the process again rather than reading p, so the
		// assertion sees what the session reports afterward.
		p.changeState('S');
		assertEquals('S', s.getProcess(id.getValue(), false).getState());

		HWProcesses list = s.getProcessInstances(53);
		assertEquals("Order 1", list.getItem(0).getName());
		// Removing from the list drops the item locally, so the count is 0 at once; update then
		// saves the removal, which the fresh query below confirms.
		list.removeByProcessID(id.getValue());
		assertEquals(0, list.getCount());
		list.update();
		assertEquals(0, s.getProcessInstances(53).getCount());
	}

	@Test
	public void listsTheProcessesOfADefinition() throws Exception {
		start(s, "Order 3");
		assertEquals(1, s.getProcessDefinition(500).getProcessInstances().getCount());
		assertEquals(0, s.getProcessDefinition(500).getProcessArchives().getCount());
	}

	@Test
	public void deletesFromAnArchivedListOfADefinitionAsArchived() throws Exception {
		int pid = start(s, "Order 3").getProcessID();
		s.getProcess(pid, false).changeState('C');
		// This list is built directly with the archive flag true and holds the process just moved
		// to state 'C'. After removal and update, the item taken from it must report itself as an
		// archive process.
		HWProcesses list = new HWProcessesImpl(((HWObject) s).getSessionString(), null, -1, 500, true, null);
		HWProcessImpl p = (HWProcessImpl) list.getItem(0);
		list.removeByProcessID(pid);
		list.update();
		assertTrue(p.isArchiveProcess());
	}

	@Test
	public void createsAnUnstartedProcessAndGivesItsID() throws Exception {
		HWVariant id = new HWVariant();
		// With the fifth argument false, unlike in start, no work item comes back. The ID variant
		// is still filled, and the process is left in state 'N'.
		assertNull(s.getProcessDefinition(500).createInstance("Order 2", "", false, true, false, 53, 55, null, (HWAttachments) null, (HWProcessVariables) null, id));
		assertTrue(id.getValue() > 0);
		assertEquals('N', s.getProcess(id.getValue(), false).getState());
	}

	@Test
	public void pagesThroughManyProcesses() throws Exception {
		// 405 instances span more than one page of results, so reading item 404 checks that the
		// list fetches later pages in order.
		for (int i = 0; i < 405; i++) start(s, "Order " + i);
		HWProcesses list = s.getProcessInstances(53);
		assertEquals(405, list.getCount());
		assertEquals("Order 0", list.getItem(0).getName());
		assertEquals("Order 404", list.getItem(404).getName());
	}
}
