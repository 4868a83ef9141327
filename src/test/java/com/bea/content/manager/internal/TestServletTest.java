/*
 * Checks that TestServlet, once initialized and then serviced, prints two timestamped lines to
 * standard output and never asks the response for a writer. Standard output is swapped for an
 * in-memory stream while the servlet runs and is restored in the finally block, so a failure
 * cannot leave later output going into the buffer.
 */
package com.bea.content.manager.internal;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import testsupport.Fakes;

/** The test servlet prints its init and service times and leaves the response alone. */
public class TestServletTest {
    @Test
    public void printsInitAndServiceTimes() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            TestServlet servlet = new TestServlet();
            servlet.init();
            // Asking this response for its writer throws AssertionError, so any attempt to write a
            // body fails the test.
            HttpServletResponse response = Fakes.of(HttpServletResponse.class, Map.of("getWriter", (Function<Object[], Object>) a -> {
                throw new AssertionError("the servlet writes nothing");
            }));
            servlet.service(Fakes.of(HttpServletRequest.class, Map.of()), response);
        } finally {
            System.setOut(out);
        }
        String s = printed.toString();
        // (?s) lets the dots span lines and \R matches any line terminator, so the check holds on
        // every platform; the init line must come before the service line.
        assertTrue(s, s.matches("(?s)init called\\. The time is : .+\\R.*service called\\. The time is : .+\\R"));
    }
}
