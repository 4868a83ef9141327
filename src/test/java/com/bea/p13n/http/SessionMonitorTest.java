package com.bea.p13n.http;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;

import org.junit.Test;

import testsupport.Fakes;

public class SessionMonitorTest {
    @Test
    public void logsTheSizeOfEachAttributeAndOfTheSessionAndWarnsOfUnserializableOnes() {
        Map<String, Object> attributes = Map.of("cart", "3 items", "connection", new Object());
        HttpSession session = Fakes.of(HttpSession.class, Map.of(
                "getAttribute", (Function<Object[], Object>) a -> attributes.get(a[0]),
                "getAttributeNames", (Function<Object[], Object>) a -> Collections.enumeration(attributes.keySet())));
        List<String> log = new ArrayList<>();
        Logger logger = Logger.getLogger(SessionMonitor.class.getName());
        Handler handler = new Handler() {
            public void publish(LogRecord r) { log.add(r.getLevel() + " " + r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        logger.addHandler(handler);
        try {
            SessionMonitor monitor = new SessionMonitor();
            monitor.attributeAdded(new HttpSessionBindingEvent(session, "cart", "3 items"));
            monitor.attributeReplaced(new HttpSessionBindingEvent(session, "connection", null));
        } finally {
            logger.removeHandler(handler);
        }
        assertTrue(log.toString(), log.get(0).matches("INFO Session Attribute cart, Size \\d+, Added by .*"));
        assertTrue(log.toString(), log.get(1).startsWith("INFO Total Session Size"));
        assertTrue(log.toString(), log.get(2).startsWith("WARNING NonSerializable Session Attribute connection"));
    }
}
