package com.hs.frmwk.web.xslt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateFormatHelperTest {
    @Test
    public void formatsInTheZoneSetAfterANewTargetFormat() {
        DateFormatHelper helper = new DateFormatHelper();
        helper.setZoneID("GMT+09:00");
        helper.setTargetFormat("yyyy/MM/dd HH:mm");
        helper.setZoneID("GMT+09:00");
        assertEquals("2020/01/01 09:00", helper.formatDateString("2020/01/01 00:00:00 GMT"));
    }
}
