/*
 * Tests that a Cipher01 token decrypts back to its text and that a token stamped 15 hours in the
 * past is refused with InvalidParameterException.
 */
package com.hs.frmwk.web.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.InvalidParameterException;

import org.junit.Test;

public class Cipher01Test {
    @Test
    public void roundTripsAFreshToken() {
        String token = Cipher01.encrypt("test0123");
        assertNotEquals("test0123", token);
        assertEquals("test0123", Cipher01.decrypt(token));
    }

    @Test(expected = InvalidParameterException.class)
    public void refusesATokenOlderThanItsWindow() {
        // The decoded token begins with a millisecond time before the first '.'. Swapping in a
        // time 15 hours old and re-encoding keeps the rest of the token intact.
        String fresh = new String(Base64SE.decode(Cipher01.encrypt("test0123")));
        long old = System.currentTimeMillis() - 15 * 3600000L;
        Cipher01.decrypt(Base64SE.encode((old + fresh.substring(fresh.indexOf('.'))).getBytes()));
    }
}
