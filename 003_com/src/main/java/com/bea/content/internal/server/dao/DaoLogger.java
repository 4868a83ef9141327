/*
 * Collects the DAO layer's debug output under three separately switched channels: timing, SQL
 * text, and retry. The retry methods follow the deadlock loop in DaoBase.doDatabaseAction:
 * logRetryInfo at the start of each try, logDeadlockDetected when an error code is classed as a
 * deadlock, logRetrySleep before each backoff sleep, and logDeadlockRetriesFailed once the retry
 * window runs out.
 */
package com.bea.content.internal.server.dao;

import com.bea.content.internal.server.common.dbaction.IDatabaseAction;
import com.bea.p13n.util.debug.Debug;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * A class to do some centralized debug logging used by the DAO classes.
 */
public final class DaoLogger {
    /**
     * The Debug category names are this class's name prefixed with "timing.", "sql." or "retry.",
     * so each channel can be turned on alone.
     */
    public static final Debug DEBUG_TIMING = Debug.getInstance("timing."
            + DaoLogger.class.getName());

    public static final Debug DEBUG_SQL = Debug.getInstance("sql."
            + DaoLogger.class.getName());

    public static final Debug DEBUG_RETRY = Debug.getInstance("retry."
            + DaoLogger.class.getName());

    public static void logSql(IDatabaseAction da) {
        DEBUG_SQL.out("SQL=", da.getSQL());
    }

    public static void logTimingInfo(IDatabaseAction da, long tPre) {
        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            // tPre must be a System.currentTimeMillis value taken before the action ran; for
            // example, tPre=1000 and an end time of 1250 report 250 msec.
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("SQL=" + da.getSQL() + " took " + tDelta
                    + " msec to execute" + " (start=" + tPre
                    + ", end=" + tPost + ")");
        }
    }

    public static void logExecuteBatchTimingInfo(IDatabaseAction da,
                                                 long tPre, int tryNum) {
        if (DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            // This reports the same measurement as logTimingInfo, plus the attempt number, so slow
            // batches can be matched to retries.
            DEBUG_TIMING.out("SQL=" + da.getSQL() + " took "
                    + tDelta + " msec to execute batch"
                    + " (start=" + tPre + ", end=" + tPost
                    + ", tryNum=" + tryNum + ")");
        }

    }

    public static void logRetryInfo(int tryNum) {
        if (DEBUG_RETRY.ON) {
            // Try 1 is the first attempt, so only the real retries (tryNum 2 and up) are logged.
            if (tryNum > 1) {
                StringBuffer buf = new StringBuffer();
                buf.append("retrying... this is tryNum=").append(tryNum);
                DEBUG_RETRY.out(buf.toString());
            }
        }
    }

    public static void logRetrySleep(long msec) {
        if (DEBUG_RETRY.ON) {
            DEBUG_RETRY.out("retry- sleeping for " + msec
                    + " msec");
        }
    }

    public static void logDeadlockDetected() {
        if (!DEBUG_RETRY.ON) {
            return;
        }
        // When logTrace is true, the current call chain is captured by printing a new Throwable's
        // stack trace into a string.
        boolean logTrace = false;
        if (logTrace) {
            Throwable t = new Throwable();
            Writer result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            t.printStackTrace(printWriter);
            DEBUG_RETRY.out("detected deadlock, call chain: "
                    + result.toString());
        } else {
            DEBUG_RETRY.out("detected deadlock");
        }
    }

    public static void logDeadlockRetriesFailed(int numTries, long tPre,
                                                long tPost) {
        if (DEBUG_RETRY.ON) {
            // Integer division truncates, so 29,999 msec of retrying is reported as 29 seconds.
            int numSecs = (int) ((tPost - tPre) / 1000);
            DEBUG_RETRY.out("database action failed due"
                    + " to deadlock -- tried " + numTries
                    + " times over " + numSecs
                    + " seconds, but exceeded max retry"
                    + " period msec="
                    + DaoBase.MAX_RETRY_PERIOD_MSEC);
        }
    }
}
