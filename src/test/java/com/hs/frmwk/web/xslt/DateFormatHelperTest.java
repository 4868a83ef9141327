/*
 * Checks DateFormatHelper's conversion of a GMT date string into a target format and zone, and its
 * null result for input that does not match the pattern.
 */
package com.hs.frmwk.web.xslt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateFormatHelperTest {
    @Test
    public void formatsInTheZoneSetAfterANewTargetFormat() {
        DateFormatHelper helper = new DateFormatHelper();
        helper.setZoneID("GMT+09:00");
        helper.setTargetFormat("yyyy/MM/dd HH:mm");
        // The zone is set again after setTargetFormat; midnight GMT must then appear as 09:00,
        // nine hours ahead.
        helper.setZoneID("GMT+09:00");
        assertEquals("2020/01/01 09:00", helper.formatDateString("2020/01/01 00:00:00 GMT"));
    }

    @Test
    public void givesNullForADateNotInThePattern() {
        DateFormatHelper helper = new DateFormatHelper();
        assertNull(helper.obtainDate("01.02.2020", "yyyy-MM-dd", 0));
        assertNull(helper.getDates("01.02.2020", "yyyy-MM-dd", 3));
    }
}
