/*
 * Checks that Init reads the file named by its inPath parameter under the web root and registers
 * the alternative servers numbered from 0, stopping at the first missing number.
 */
package com.hs.frmwk.web.init;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.hs.bf.web.beans.HWSessionJNIImplAccess;

import testsupport.WebFakes;

/** The Init servlet hands the numbered alternative servers of its file to the workflow client. */
public class InitTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void registersTheAlternativeServersUpToTheFirstGap() throws Exception {
		HWSessionJNIImplAccess.reset();
		File web = dir.getRoot();
		// Entries 0 and 1 are followed by a gap at 2, so hostD, listed under server3, must not be
		// registered.
		Files.writeString(new File(web, "servers.properties").toPath(), "com.hs.bf.web.alternative.availableCount=2\n"
				+ "com.hs.bf.web.alternative.server0.IP=hostA\ncom.hs.bf.web.alternative.server0.Port=7201\n"
				+ "com.hs.bf.web.alternative.server1.IP=hostB\ncom.hs.bf.web.alternative.server1.Port=7202\n"
				+ "com.hs.bf.web.alternative.server3.IP=hostD\ncom.hs.bf.web.alternative.server3.Port=7204\n");
		// The context maps the web root to the temp folder, and inPath is resolved against it.
		new Init().init(WebFakes.config(WebFakes.context(web, new HashMap<>()), Map.of("com.hs.frmwk.web.init.inPath", "/servers.properties")));
		// Each server is registered as host:port in number order.
		assertEquals(List.of("hostA:7201", "hostB:7202"), HWSessionJNIImplAccess.alternatives());
	}
}
