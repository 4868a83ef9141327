/*
 * Checks how CensusActivityRecord turns a map of vendor statuses into its status list, and how it
 * derives the last day of the report week from the end date.
 */
package gov.va.med.ccht.model.car;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The census record. */
public class CensusActivityRecordTest {

	private static VendorCensusReportStatus status(String vendor, String ackType) {
		VendorCensusReportStatus status = new VendorCensusReportStatus();
		status.setVendorName(vendor);
		status.setAckType(ackType);
		return status;
	}

	@Test
	public void listsReportingVendorsWithPlaceholdersAndGivesTheWeeksLastDay() {
		Date end = new GregorianCalendar(2014, Calendar.DECEMBER, 31).getTime();
		CensusActivityRecord record = new CensusActivityRecord();
		record.setReportEndDate(end);
		Map<String, VendorCensusReportStatus> statuses = new HashMap<String, VendorCensusReportStatus>();
		statuses.put("ATI", status("ATI", "aa"));
		statuses.put("Cardiocom", status("Cardiocom", "IP"));
		statuses.put("Viterion", status("Viterion", "AR"));
		record.setVendorCensusReportStatusAsMap(statuses);

		List<String> listed = new ArrayList<String>();
		for (VendorCensusReportStatus status : record.getVendorCensusReportStatus()) {
			listed.add(status.getVendorName() + "/" + status.getAckType());
		}
		// Only a fixed set of vendor names is listed, in name order: the status stored with ack
		// type aa is dropped, and each name missing from the map gets a "(No Report)" entry with
		// ack type AR.
		assertEquals("[Authentidate (No Report)/AR, Cardiocom/IP, Health Hero (No Report)/AR, "
				+ "ViTel Net (No Report)/AR, Viterion/AR]", listed.toString());
		// The first entry is such a placeholder, and it carries the record's report end date.
		assertEquals(end, record.getVendorCensusReportStatus().get(0).getEndDate());

		record.setLastDayOfReportWeek();
		// The expected value is the day after the end date, so the year rolls over.
		assertEquals("01/01/2015", record.getLastDayOfReportWeek());
	}
}
