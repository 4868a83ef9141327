package com.hs.frmwk.web.log;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import testsupport.Fakes;

public class Log4jInitTest {
    @Test
    public void configuresLog4jFromTheFileNamedInItsInitParameter() throws Exception {
        File props = File.createTempFile("log4j", ".properties");
        props.deleteOnExit();
        Files.write(props.toPath(), "log4j.logger.log4jinit.check=WARN\n".getBytes());
        ServletContext context = Fakes.of(ServletContext.class,
                Map.of("getRealPath", (Function<Object[], Object>) a -> props.getPath()));
        ServletConfig config = Fakes.of(ServletConfig.class, Map.of(
                "getInitParameter", (Function<Object[], Object>) a -> "log4j-init-file".equals(a[0]) ? "/WEB-INF/log4j.properties" : null,
                "getServletContext", context));
        new Log4jInit().init(config);
        assertEquals(Level.WARN, Logger.getLogger("log4jinit.check").getLevel());
    }
}
