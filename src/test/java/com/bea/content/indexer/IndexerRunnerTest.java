package com.bea.content.indexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;

import org.junit.Test;

/** 003-J1: the indexer's program answers -help with its usage and a run without -application with the indexer's error. */
public class IndexerRunnerTest {
    /** Runs main; gives what it printed on standard output and error, and its exit status (null: none). */
    @SuppressWarnings("removal")
    private static Object[] run(String... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        SecurityManager oldSm = System.getSecurityManager();
        final Integer[] status = {null};
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            IndexerRunner.main(args);
        } catch (SecurityException exited) {
        } finally {
            System.setSecurityManager(oldSm);
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        return new Object[] {out.toString(), err.toString(), status[0]};
    }

    @Test
    public void helpPrintsTheUsageAndAMissingApplicationTheIndexersError() {
        Object[] help = run("-help");
        assertTrue((String) help[0], ((String) help[0]).startsWith(
            "usage: IndexerRunner -application name (-path path | -type type -repository name) [options]"));
        assertEquals(-1, help[2]);

        Object[] noApp = run("-path", "/Shared/docs", "-user", "portaladmin", "-password", "portaladmin1");
        assertTrue((String) noApp[1], ((String) noApp[1]).contains(
            "<ERROR>: indexError" + System.lineSeparator() + IndexerRunnerException.class.getName() + ": noApplicationError"));
        assertEquals(null, noApp[2]);
    }
}
