/*
 * Against the deployed application, obtains a named lease and checks that a second request for the
 * same name gets an invalid lease while the first is held. It then checks that after release the
 * name is free and can be leased again.
 */
package com.bea.p13n.util.lease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Deployed;

public class LeaseManagerTest {
    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    @Test
    public void aHeldLeaseIsRefusedToOthersUntilItIsReleased() throws Exception {
        LeaseManager leases = LeaseManager.getInstance();
        Lease held = leases.obtainLease("test-lease", true, false);
        assertTrue(held.isValid());
        // A refused request returns a lease object that is not valid rather than throwing.
        assertFalse(leases.obtainLease("test-lease", true, false).isValid());
        assertEquals(held.getCreateTime(), leases.getLeaseByName("test-lease").getCreateTime());

        held.release();
        assertNull(leases.getLeaseByName("test-lease"));
        Lease next = leases.obtainLease("test-lease", false);
        assertTrue(next.isValid());
        next.release();
    }
}
