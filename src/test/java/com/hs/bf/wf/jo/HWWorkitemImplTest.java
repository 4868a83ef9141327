/*
 * Tests work items with three sessions, admin, kim and lee, logged in on the reset state. Two
 * small tests parse recordset XML to check the ID given to a new attachment and lookup of a sign
 * by map ID. The main test drives one process through check-out and check-in, completion with a
 * comment and a file attachment, reassignment, rejection, completion and recall, using open to
 * find each user's current work item.
 */
package com.hs.bf.wf.jo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import com.hs.bf.web.beans.HWSessionJNIImplAccess;

/**
 * Work items: get, check out and in, complete with a comment and an attachment, forward,
 * reject, recall; responses.
 */
public class HWWorkitemImplTest {

	private HWSession admin, kim, lee;

	@Before
	public void login() throws Exception {
		HWSessionJNIImplAccess.reset();
		admin = HWSessionImplTest.connect();
		admin.login("admin", "admin01", true);
		kim = HWSessionImplTest.connect();
		kim.login("kim", "kim01", true);
		lee = HWSessionImplTest.connect();
		lee.login("lee", "lee01", true);
	}

	/**
	 * Scans the process's work items from the last one backward and refetches the first one in
	 * state 'I' through the given session, so the newest such item wins. Returns null when none is
	 * in that state.
	 */
	private static HWWorkitem open(HWSession s, int processID) throws HWException {
		HWWorkitems items = s.getWorkitems(processID, false);
		for (int i = items.getCount() - 1; i >= 0; i--) {
			HWWorkitem w = items.getItem(i);
			if (w.getState() == 'I') return s.getWorkitem(processID, w.getSequence(), false);
		}
		return null;
	}

	@Test
	public void newAttachmentTakesAnIDNoLoadedOneHolds() throws Exception {
		HWAttachmentsImpl atts = new HWAttachmentsImpl();
		atts.parse(new ByteArrayInputStream(("<HWRECORDSET NAME=\"HWAttachments\" RECORD=\"HWATTACHMENT\"><HWRECBODY>"
				+ "<HWATTACHMENT><ID>1</ID></HWATTACHMENT></HWRECBODY></HWRECORDSET>").getBytes("UTF-8")));
		// With a loaded attachment holding ID 1, the added one must take ID 2.
		assertEquals(2, atts.add().getID());
	}

	@Test
	public void signIsFoundByItsMapID() throws Exception {
		HWSignsImpl signs = new HWSignsImpl();
		signs.parse(new ByteArrayInputStream(("<HWRECORDSET NAME=\"HWSigns\" RECORD=\"HWSIGN\"><HWRECBODY>"
				+ "<HWSIGN><ID>1</ID><MAPID>2</MAPID></HWSIGN><HWSIGN><ID>2</ID><MAPID>1</MAPID></HWSIGN></HWRECBODY></HWRECORDSET>").getBytes("UTF-8")));
		// getItem matches on map ID. "1" selects the record with ID 2, whose map ID is 1; a match
		// on ID would return map ID 2.
		assertEquals(1, signs.getItem("1").getMapID());
	}

	@Test
	public void workItemGoesThroughItsActivities() throws Exception {
		HWWorkitem request = HWProcessesTest.start(admin, "Order 7");
		int pid = request.getProcessID();
		HWWorkitem w = admin.getWorkitem(pid, request.getSequence(), false);
		assertEquals("0000000001", w.getParticipant());

		HWCheckInOut adminOut = new HWCheckInOut(((HWObject) admin).getSessionInfo());
		adminOut.checkOutWorkItem(pid, w.getSequence(), false);
		try {
			// While admin holds the check-out, kim's attempt on the same item must throw.
			new HWCheckInOut(((HWObject) kim).getSessionInfo()).checkOutWorkItem(pid, w.getSequence(), false);
			fail("a work item checked out by another user was checked out");
		} catch (HWException expected) {
		}
		adminOut.checkInWorkItem(pid, w.getSequence());

		// The comment and attachment added on w must travel with the process: the next activity's
		// item shows one of each.
		w.getComments().add().setContents("please approve");
		File f = File.createTempFile("quote", ".txt");
		Files.write(f.toPath(), "two chairs".getBytes());
		HWAttachment a = w.getAttachments().add();
		a.setFilePath(f.getPath());
		a.setFileName("quote.txt");
		a.setDisplayName("quote.txt");
		w.complete();

		HWWorkitem approval = open(kim, pid);
		assertEquals("Approval", approval.getActivityName());
		assertEquals("Approval", approval.getParentActivity().getName());
		// kim has just this one work item.
		assertEquals(1, kim.getWorkitemCount());
		assertEquals("0000000002", approval.getParticipant());
		assertEquals(2, approval.getResponses().getCount());
		assertEquals(1, approval.getComments().getCount());
		assertEquals("please approve", approval.getComments().getItem(0).getContents());
		assertEquals(1, approval.getAttachments().getCount());

		// Reassigning to lee's ID moves the item, so open(lee) finds it with lee as participant.
		approval.reassign("0000000003");
		HWWorkitem forwarded = open(lee, pid);
		assertEquals("0000000003", forwarded.getParticipant());
		// Rejecting sends the process back to admin's Request activity.
		forwarded.rejectWorkitem();

		HWWorkitem back = open(admin, pid);
		assertEquals("Request", back.getActivityName());
		back.complete();
		// Recall after complete brings the Request activity back to admin.
		back.recallWorkitem();
		assertEquals("Request", open(admin, pid).getActivityName());
	}
}
