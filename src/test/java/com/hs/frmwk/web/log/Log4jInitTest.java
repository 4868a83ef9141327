/*
 * Checks that Log4jInit, once initialised, reads the properties file its init parameter names and
 * applies it to the running log4j logger hierarchy.
 */
package com.hs.frmwk.web.log;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import testsupport.WebFakes;

public class Log4jInitTest {
    @Test
    public void configuresLog4jFromTheFileNamedInItsInitParameter() throws Exception {
        File root = Files.createTempDirectory("log4jinit").toFile();
        File props = new File(root, "WEB-INF/log4j.properties");
        props.getParentFile().mkdirs();
        Files.write(props.toPath(), "log4j.logger.log4jinit.check=WARN\n".getBytes());
        // The parameter is a path inside the web root, so the file is written under the temp
        // directory that the fake context is given as its root.
        new Log4jInit().init(WebFakes.config(WebFakes.context(root, new HashMap<>()),
                Map.of("log4j-init-file", "/WEB-INF/log4j.properties")));
        assertEquals(Level.WARN, Logger.getLogger("log4jinit.check").getLevel());
    }
}
