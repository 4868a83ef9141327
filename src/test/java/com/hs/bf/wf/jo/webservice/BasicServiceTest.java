/*
 * Tests the web-service base class through OrderService, a subclass that logs in, looks up a
 * process by a variable value, reads or sets variables and logs out. The test writes a properties
 * file into a temp folder and stores the folder under configPath in an Axis MessageContext. It
 * makes that context current, so BasicService reads its server from it. It then creates a process
 * with amount 250 plus approver and form variables, and checks lookups by a matching and an
 * unmatched amount.
 */
package com.hs.bf.wf.jo.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.apache.axis.MessageContext;
import org.apache.axis.server.AxisServer;
import org.junit.Test;

import com.hs.bf.web.beans.HWSessionJNIImplAccess;
import com.hs.bf.wf.jo.HWActivity;
import com.hs.bf.wf.jo.HWAttachments;
import com.hs.bf.wf.jo.HWProcessVariables;
import com.hs.bf.wf.jo.HWRelDataCollection;
import com.hs.bf.wf.jo.HWSession;
import com.hs.bf.wf.jo.HWSessionFactory;
import com.hs.bf.wf.jo.HWVariant;

/** The web-service base reads its server from configPath, logs in, finds a process by a variable, logs out. */
public class BasicServiceTest {

	/** A service as the generated ones are: it runs inside an Axis call. */
	static class OrderService extends BasicService {
		/**
		 * Subclassing gives access to the protected setCurrentMessageContext of the Axis engine,
		 * making mc the current context for the service calls that follow.
		 */
		static class Engine extends AxisServer {
			static void call(MessageContext mc) {
				setCurrentMessageContext(mc);
			}
		}

		/**
		 * Logout sits in finally, so the session is released even when the lookup throws, as it
		 * does for an unmatched amount.
		 */
		String approvalFor(double amount) throws Exception {
			_login("admin", "admin01");
			try {
				// The key with scope 'I', name amount and the given value selects the process that
				// the activity lookup searches.
				_addLookupKey('I', "amount", amount);
				HWActivity a = _lookupActivity("Approval");
				return a.getName() + " of process " + a.getProcessID();
			} finally {
				_logout();
			}
		}

		String assign(double amount, File form) throws Exception {
			_login("admin", "admin01");
			try {
				_addLookupKey('I', "amount", amount);
				HWActivity a = _lookupActivity("Approval");
				// The participant is stored as type 'U' plus an ID; reading the variable back
				// gives "[U]0000000002", as asserted below.
				_setProcessVariableParticipant(a, 'I', "approver", 'U', "0000000002");
				// The application value is given as a file, and the file's name comes back as the
				// application name.
				_setProcessVariableApplication(a, 'I', "form", form);
				HWProcessVariables pvs = a.getProcessVariables();
				return pvs.getItemByName('I', "approver").getValue() + " " + pvs.getItemByName('I', "form").getApplicationName();
			} finally {
				_logout();
			}
		}
	}

	@Test
	public void logsInAndFindsTheProcessByItsVariable() throws Exception {
		HWSessionJNIImplAccess.reset();
		File dir = Files.createTempDirectory("ws").toFile();
		// The service reads this file from the configPath folder, as the serverIP assertion below
		// confirms.
		FileWriter w = new FileWriter(new File(dir, "bf.properties-auto"));
		w.write("com.hs.bf.web.serverIP=localhost\ncom.hs.bf.web.serverPort=7201\n");
		w.close();
		MessageContext mc = new MessageContext(new AxisServer());
		mc.setProperty("configPath", dir.getPath());
		OrderService.Engine.call(mc);

		HWSession s = new HWSessionFactory().newInstance();
		s.setServerIP("localhost");
		s.setServerPort(7201);
		s.login("kim", "kim01", true);
		HWVariant id = new HWVariant();
		s.getProcessDefinition(500).createInstance("Order 3", "", false, true, true, 53, 55, null, (HWAttachments) null, (HWProcessVariables) null, id);
		HWRelDataCollection vars = s.getRelDataCollection(id.getValue());
		vars.getItem("amount").setValue("250");
		// approver and form get participant type 'P' and application type 'A' with scope 'I', the
		// scope the service uses when it sets them.
		vars.getItem("approver").setValueType('P');
		vars.getItem("approver").setScope("I");
		vars.getItem("form").setValueType('A');
		vars.getItem("form").setScope("I");
		vars.update();

		OrderService service = new OrderService();
		assertEquals("localhost", service._getBizFlowProperties().getProperty("com.hs.bf.web.serverIP"));
		assertEquals("Approval of process " + id.getValue(), service.approvalFor(250));
		File form = new File(dir, "order.xml");
		form.createNewFile();
		assertEquals("[U]0000000002 order.xml", service.assign(250, form));
		try {
			// No process has amount 999, so the lookup throws HWException with number 99001.
			new OrderService().approvalFor(999);
			assertTrue("a process was found for a value no process has", false);
		} catch (com.hs.bf.wf.jo.HWException e) {
			assertEquals(99001, e.getNumber());
		}
	}
}
