/*
 * Runs the generator's demo main with standard output captured, then checks the printed SQL and
 * the list of its bind values.
 */
package com.bea.content.internal.server.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The demo main prints the virtual-repository SQL of its expression and the SQL's values. */
public class VirtualSearchSQLGeneratorTest {
    @Test
    public void mainPrintsTheSqlOfItsExpression() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // System.out is swapped for a UTF-8 stream over the buffer, and the finally block restores
        // the old stream even if main throws, so later tests print normally.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            VirtualSearchSQLGenerator.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        assertTrue(printed, printed.startsWith("sql : SELECT"));
        assertTrue(printed, printed.contains("CMV_NODE_ASSIGNED_ROLE") && printed.contains("UNION"));
        // Everything from the params label on is compared exactly, so the order of the bind
        // values, including the repeated 10, is part of the check.
        assertEquals("params :[city, calcutta, boulder, Admin, age, 10, 10]",
                     printed.substring(printed.indexOf("params :")).trim());
    }
}
