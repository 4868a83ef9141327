/*
 * Pins compareVersion: -1 when the first version is higher part by part, 1 when the second is, and
 * missing parts count as zero.
 */
package com.hs.frmwk.web.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VerUtilTest {
    @Test
    public void comparesVersionsPartByPart() {
        assertEquals(-1, VerUtil.compareVersion("4.10.2", "4.9.7"));
        assertEquals(1, VerUtil.compareVersion("4.1", "4.1.0.1"));
        assertEquals(0, VerUtil.compareVersion("5.0", "5.0.0.0"));
    }
}
