/*
 * Prunes the job manager's run history tables when scheduled. executeWork gathers every job
 * definition from configuration and from the definition table, through getAllJobs and
 * serializeFromDBToObjects, then deletes header and data rows for job names that match no
 * definition. For each definition it reads completed runs through getJobHistories, sorted to suit
 * the definition's node and web application settings, and deletes all but the last run of each
 * group. The two cleanUpSingle helpers trim one group at a time. Each helper and each query method
 * opens its own connection through getConnection and closes it before returning, separate from the
 * connection executeWork holds.
 */
package com.bea.p13n.jobmanager.internal;

import com.bea.p13n.jobmanager.JobContext;
import com.bea.p13n.jobmanager.JobDefinition;
import com.bea.p13n.jobmanager.JobHistory;
import com.bea.p13n.jobmanager.JobManager;
import com.bea.p13n.jobmanager.config.AbstractJobDefinition;
import com.bea.p13n.jobmanager.config.CalendarJobDefinition;
import com.bea.p13n.jobmanager.config.EventJobDefinition;
import com.bea.p13n.jobmanager.config.IntervalJobDefinition;
import com.bea.p13n.jobmanager.config.JobManagerConfigHelper;
import com.bea.p13n.jobmanager.config.StartupJobDefinition;
import com.bea.p13n.jobmanager.config.TimerJobDefinition;
import com.bea.p13n.jobmanager.exception.JobManagerRuntimeException;
import com.bea.p13n.jobmanager.job.CalendarJob;
import com.bea.p13n.jobmanager.job.IntervalJob;
import com.bea.p13n.util.JndiHelper;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.naming.NamingException;

/**
 * @exclude
 */

public class JobHistoryCleanUpJob implements IntervalJob,
        CalendarJob {
    /**
     * Holds no state, so every executeWork call works only from queries made during that call.
     */
    public JobHistoryCleanUpJob() {
    }

    /**
     * Method called when the scheduler is invoked on the job. Removes the run
     * history of jobs that no longer exist and trims the completed run
     * history of every defined job.
     * 
     */
    public void executeWork(JobContext ctx) {
        // Declared outside the try so the finally block can close the connection whichever step
        // fails; ps and rs are closed inside the try instead.
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            // Configured definitions plus table definitions; a job name counts as existing if it
            // appears in either source.
            ArrayList defs = getAllJobs();
            // first let's clean up to make sure there is no history for jobs
            // that don't exist anymore.
            // it is for removed jobs
            ps = conn.prepareStatement("SELECT DISTINCT(JOB_NAME) FROM P13N_JOB_RUN_HEADER");
            // get all the job names in the db
            rs = ps.executeQuery();
            // Every job name that has at least one run header row, whether or not a definition
            // still exists for it.
            ArrayList names = new ArrayList();
            while (rs.next()) {
                names.add(rs.getString("JOB_NAME"));
            }
            // loop through all job headers with a name not in this list and
            // clean all history from the table
            JdbcHelper.close(rs);
            JdbcHelper.close(ps);
            // Each history name is checked against every definition. found stays true once any
            // definition matches, so a name defined both in configuration and in the table still
            // counts as found.
            for (Iterator iterator = names.iterator(); iterator.hasNext();) {
                String name = (String) iterator.next();
                boolean found = false;
                for (Iterator jiter = defs.iterator(); jiter.hasNext();) {
                    if (((JobDefinition) jiter.next()).getName().equals(name)) {
                        found = true;
                    }
                }
                // Example: headers exist for A and B but only A is defined, so all of B's header
                // ids are collected and each one's data and header rows are deleted.
                if (found == false) {
                    // not found, let's delete
                    PreparedStatement ps3 = conn
                            .prepareStatement("SELECT JOB_RUN_HEADER_ID FROM P13N_JOB_RUN_HEADER WHERE JOB_NAME = ?");
                    ResultSet rs3 = null;
                    // All ids are read and their statement closed before any delete runs, so no
                    // query cursor stays open while the deletes use the same connection.
                    ArrayList ids = new ArrayList();
                    try {
                        ps3.setString(1, name);
                        rs3 = ps3.executeQuery();
                        while (rs3.next()) {
                            ids.add(rs3.getString("JOB_RUN_HEADER_ID"));
                        }
                    } finally {
                        JdbcHelper.close(rs3);
                        JdbcHelper.close(ps3);
                    }
                    for (Iterator iterator2 = ids.iterator(); iterator2
                            .hasNext();) {
                        String id = (String) iterator2.next();
                        // Run data rows are deleted before their header row, so no data row is
                        // left pointing at a header id that has been removed.
                        PreparedStatement ps4 = conn
                                .prepareStatement("DELETE FROM P13N_JOB_RUN_DATA WHERE JOB_RUN_HEADER_ID = ?");
                        try {
                            ps4.setString(1, id);
                            ps4.executeUpdate();
                        } finally {
                            JdbcHelper.close(ps4);
                        }

                        PreparedStatement ps5 = conn
                                .prepareStatement("DELETE FROM P13N_JOB_RUN_HEADER WHERE JOB_RUN_HEADER_ID = ?");
                        try {
                            ps5.setString(1, id);
                            ps5.executeUpdate();
                        } finally {
                            JdbcHelper.close(ps5);
                        }

                    }
                }
            }
            // Second pass trims the history of every known definition. A definition whose node is
            // neither null nor "*" matches no branch here and is left untouched.
            for (Iterator iter = defs.iterator(); iter.hasNext();) {
                JobDefinition def = (JobDefinition) iter.next();
                // With no node set, history is trimmed for the job as a whole, ignoring which
                // server recorded each run.
                if (def.getNode() == null) {
                    // only run on this node once // so if this is no server, or
                    // has multiple servers, we only want
                    // the last one across servers
                    if (def.getWebApplication() == null) {
                        // only the last history across webapps needs to be
                        // left // remove all others. There should be only one
                        // among these
                        ArrayList histories = getJobHistories(def.getName(),
                                "START_DATETIME ASC");
                        // Rows are sorted by start time ascending, so the last element is the
                        // newest completed run; dropping it from the list keeps it. Runs started
                        // at 10, 20 and 30 lose 10 and 20. An empty list deletes nothing.
                        if (histories.size() > 0) {
                            // if it is there, remove it from the list
                            histories.remove(histories.size() - 1);
                        }
                        for (Iterator iterator = histories.iterator(); iterator
                                .hasNext();) {
                            JobHistory h = (JobHistory) iterator.next();
                            // Deletes only the run data row by its GUID; the header row is kept.
                            ps = conn
                                    .prepareStatement("DELETE FROM P13N_JOB_RUN_DATA WHERE JOB_RUN_GUID = ?");
                            ps.setString(1, h.getId());
                            ps.executeUpdate();
                            JdbcHelper.close(ps);
                        }
                    } else if (def.getWebApplication().equals("*")) {
                        // only the last history across webapps needs to be
                        // left // remove all others. There should be only one
                        // among these
                        ArrayList histories = getJobHistories(def.getName(),
                                "JH.WEBAPP_NAME, START_DATETIME ASC");
                        // The sort places each webapp's rows together, oldest first, as the helper
                        // requires in order to keep the newest run per webapp.
                        cleanUpSingleNodeAllWebApp(def, histories);
                    } else {
                        // should only one last for a specific webapp
                        ArrayList histories = getJobHistories(def.getName(),
                                "JH.WEBAPP_NAME ASC, START_DATETIME ASC");
                        // The helper deletes runs of every other webapp and keeps only the newest
                        // run of the configured one.
                        cleanUpSingleNodeSingleWebApp(def, histories);
                    }
                } else if (def.getNode().equals("*")) {
                    // runs on all servers
                    String lastserver;
                    // Runs on all servers, so rows are grouped by server name before trimming.
                    if (def.getWebApplication() == null) {
                        // no app specified
                        // get jobs by servername, webapp, then start date
                        ArrayList histories = getJobHistories(def.getName(),
                                "JH.SERVER_NAME ASC, JH.WEBAPP_NAME ASC, START_DATETIME ASC");
                        lastserver = null;
                        JobHistory lastHistory = null;
                        // A row is deleted only when the next row has the same server, so only the
                        // final row of each server group survives. For servers s1, s1, s2, the
                        // first s1 row is deleted. Because the sort puts webapp before start time,
                        // the row kept per server is the latest run of that server's
                        // alphabetically last webapp.
                        for (Iterator iterator = histories.iterator(); iterator
                                .hasNext();) {
                            JobHistory h = (JobHistory) iterator.next();
                            // lastserver starts as null, so the first row always opens a group and
                            // lastHistory is never read while it is still null.
                            if (!h.getServerName().equals(lastserver)) {
                                lastserver = h.getServerName();
                            } else {
                                // keep the last history of each server, remove the rest
                                ps = conn
                                        .prepareStatement("DELETE FROM P13N_JOB_RUN_DATA WHERE JOB_RUN_GUID = ?");
                                ps.setString(1, lastHistory.getId());
                                ps.executeUpdate();
                                JdbcHelper.close(ps);
                            }
                            // Remembered so that a following row from the same server can delete
                            // this one.
                            lastHistory = h;
                        }
                    } else if (def.getWebApplication().equals("*")) {
                        // cycle through servers
                        // app specified
                        // get jobs by servername, webapp then start date
                        ArrayList histories = getJobHistories(def.getName(),
                                "JH.SERVER_NAME, JH.WEBAPP_NAME, START_DATETIME ASC");
                        lastserver = null;
                        ArrayList shistories = new ArrayList();
                        JobHistory lastHistory = null;
                        for (Iterator iterator = histories.iterator(); iterator
                                .hasNext();) {
                            JobHistory h = (JobHistory) iterator.next();
                            // Rows are collected per server in shistories. When the server
                            // changes, the previous server's batch goes to
                            // cleanUpSingleNodeAllWebApp, which keeps the newest run of each
                            // webapp on that server.
                            if (!h.getServerName().equals(lastserver)) {
                                if (lastserver == null) {
                                    lastserver = h.getServerName();
                                } else {
                                    cleanUpSingleNodeAllWebApp(def, shistories);
                                    lastserver = h.getServerName();
                                    shistories.clear();
                                }
                            }
                            shistories.add(h);
                        }
                        // The last server's batch is flushed here because no server change follows
                        // it. The batch is empty only when the job has no completed runs.
                        if (shistories.size() != 0)
                            cleanUpSingleNodeAllWebApp(def, shistories);
                    } else {
                        // cycle through servers
                        // get job by server, webapp then start date
                        ArrayList histories = getJobHistories(def.getName(),
                                "JH.SERVER_NAME, JH.WEBAPP_NAME ASC, START_DATETIME ASC");
                        lastserver = null;
                        ArrayList shistories = new ArrayList();
                        for (Iterator iterator = histories.iterator(); iterator.hasNext();)
                        {
                            JobHistory h = (JobHistory) iterator.next();
                            // Seeding lastserver from the first row means that row never triggers
                            // a flush of the still-empty batch.
                            if (lastserver == null) lastserver = h.getServerName();
                            if (!h.getServerName().equals(lastserver)) {
                                // One helper call per server. For rows from s1 then s2, the helper
                                // runs first on the s1 rows and then, after the loop, on the s2
                                // rows.
                                cleanUpSingleNodeSingleWebApp(def, shistories);
                                lastserver = h.getServerName();
                                shistories.clear();
                            }
                            shistories.add(h);
                        }
                        if (shistories.size() != 0)
                            cleanUpSingleNodeSingleWebApp(def, shistories);
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure from a query, a helper or getJobHistories is printed and ends the run.
            // Deletes already executed stay as they are, since no rollback is issued here.
            e.printStackTrace();
        } finally {
            // Only the outer connection is closed here; each helper has already closed its own.
            JdbcHelper.close(conn);
        }
    }

    /**
     * Expects histories sorted so each webapp's rows are adjacent. Keeps the last row of every
     * run of equal webapp names and deletes the rest. For webapps a, a, b, the first a is
     * deleted. Opens and closes its own connection.
     */
    private void cleanUpSingleNodeAllWebApp(JobDefinition def,
            ArrayList histories) throws NamingException, SQLException {
        Connection conn = getConnection();
        PreparedStatement ps = null;
        try {
            String lastwebapp;
            // all webapps on a node.
            JobHistory lastHistory = null;
            lastwebapp = null;
            for (Iterator iterator = histories.iterator(); iterator.hasNext();)
            {
                JobHistory h = (JobHistory) iterator.next();
                // lastwebapp starts as null, so the first row opens a group. A repeated webapp
                // deletes the previous row, lastHistory, which leaves only the final row of each
                // run.
                if (!h.getWebAppName().equals(lastwebapp)) {
                    lastwebapp = h.getWebAppName();
                } else {
                    // keep the last history of each webapp, remove the rest
                    ps = conn
                            .prepareStatement("DELETE FROM P13N_JOB_RUN_DATA WHERE JOB_RUN_GUID = ?");
                    ps.setString(1, lastHistory.getId());
                    ps.executeUpdate();
                    JdbcHelper.close(ps);
                }
                lastHistory = h;
            }
        } finally {
            // Covers a failure between prepareStatement and the close inside the loop.
            JdbcHelper.close(ps);
            JdbcHelper.close(conn);

        }
    }

    /**
     * Reduces one group of histories to the newest run of def's web application. Rows from any
     * other webapp are all deleted. Rows of the configured webapp are kept in list order, and all
     * but the last are deleted, so they must arrive oldest first. For webapps x, y, y with def set
     * to y, x and the first y are deleted. Opens its own connection.
     */
    private void cleanUpSingleNodeSingleWebApp(JobDefinition def,
            ArrayList histories) throws NamingException, SQLException {
        Connection conn = getConnection();
        try {
            PreparedStatement ps;
            String lastwebapp;
            lastwebapp = null;
            ArrayList thisapp = new ArrayList();
            JobHistory lastHistory = null;
            for (Iterator iterator = histories.iterator(); iterator.hasNext();)
            {
                JobHistory h = (JobHistory) iterator.next();
                // Compares each row's webapp name with the definition's configured web
                // application.
                if (!h.getWebAppName().equals(def.getWebApplication())) {
                    // if it isn't our app, clean it.
                    ps = conn
                            .prepareStatement("DELETE FROM P13N_JOB_RUN_DATA WHERE JOB_RUN_GUID = ?");
                    ps.setString(1, h.getId());
                    ps.executeUpdate();
                    JdbcHelper.close(ps);

                } else {
                    thisapp.add(h);
                }

            }
            // Guards an empty list, for example when the configured webapp has no completed runs
            // in this group.
            if (thisapp.size() > 0) {
                thisapp.remove(thisapp.size() - 1);
            }
            for (Iterator iterator = thisapp.iterator(); iterator.hasNext();)
            {
                JobHistory h = (JobHistory) iterator.next();
                ps = conn
                        .prepareStatement("DELETE FROM P13N_JOB_RUN_DATA WHERE JOB_RUN_GUID = ?");
                ps.setString(1, h.getId());
                ps.executeUpdate();
                JdbcHelper.close(ps);

            }
        } finally {
            JdbcHelper.close(conn);

        }

    }

    /**
     * Returns completed runs of the named job as JobHistory objects, built from a join of header
     * and data rows. The order text is appended directly after ORDER BY, so callers pass column
     * lists such as "JH.WEBAPP_NAME, START_DATETIME ASC". Only COMPLETED runs are returned, so
     * runs in any other state are never candidates for deletion.
     */
    private ArrayList getJobHistories(String name, String order)
            throws JobManagerRuntimeException {
        ArrayList result = new ArrayList();
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            ps = conn
                    .prepareStatement("SELECT JH.SERVER_NAME, JH.WEBAPP_NAME,  JH.JOB_NAME,"
                            + " JRD.JOB_RUN_GUID,"
                            + "JRD.START_DATETIME, JRD.END_DATETIME, JRD.RUN_STATUS,"
                            + " JRD.LEASE_NAME, JRD.RUN_DATA, JRD.ERROR_DATA"
                            +

                            " FROM P13N_JOB_RUN_HEADER JH, P13N_JOB_RUN_DATA JRD"
                            +

                            " WHERE"
                            +

                            " JRD.RUN_STATUS = 'COMPLETED'"
                            +

                            " AND JH.JOB_NAME = ?" +

                            " AND"
                            + " JH.JOB_RUN_HEADER_ID = JRD.JOB_RUN_HEADER_ID" +

                            " ORDER BY " + order);
            ps.setString(1, name);
            rs = ps.executeQuery();
            JobHistory newhis;
            while (rs.next()) {
                // RUN_STATUS text is turned into the enum by valueOf; the WHERE clause restricts
                // it to COMPLETED.
                newhis = new JobHistory(rs.getString("SERVER_NAME"), rs
                        .getString("WEBAPP_NAME"), rs.getString("JOB_NAME"), rs
                        .getString("JOB_RUN_GUID"), rs.getLong("START_DATETIME"),
                        rs.getLong("END_DATETIME"), JobManager.JOB_STATUS.valueOf(rs
                                .getString("RUN_STATUS")), rs
                                .getString("LEASE_NAME"), rs
                                .getString("ERROR_DATA"));

                result.add(newhis);
            }
        }
        catch (SQLException e) {
            // Checked SQL and naming failures are wrapped in a runtime exception, which the catch
            // in executeWork reports.
            throw new JobManagerRuntimeException(e);
        } catch (NamingException e) {
            throw new JobManagerRuntimeException(e);
        } finally {
            // Closes result set, statement and connection together whether the query succeeded or
            // not.
            JdbcHelper.close(rs, ps, conn);
        }
        return result;
    }

    /**
     * Builds a list holding timer, startup, interval and calendar definitions from configuration,
     * in that order, followed by every definition stored in the table. The same name may appear
     * more than once.
     */
    private ArrayList getAllJobs() throws SQLException, NamingException {
        // configured jobs plus the ones defined in the DB
        ArrayList alljobs = new ArrayList();
        Connection conn = getConnection();
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            // The outer joins yield one row per job, parameter and listener combination, or a
            // single row with null parameter and listener columns. Sorting by job name keeps each
            // job's rows adjacent for serializeFromDBToObjects.
            ps = conn
                    .prepareStatement("SELECT P13N_JOB_DEFINITION.* , "
                            +

                            "P13N_JOB_LISTENER.LISTENER_NAME JLNAME, "
                            + "P13N_JOB_LISTENER.CLASS_NAME JLCLASS_NAME , "
                            +

                            "P13N_JOB_PARAMETER.PARAMETER_NAME JPNAME,"
                            + "P13N_JOB_PARAMETER.PARAMETER_VALUE JPVALUE "
                            +

                            "   FROM P13N_JOB_DEFINITION LEFT OUTER JOIN P13N_JOB_PARAMETER ON P13N_JOB_DEFINITION.JOB_NAME = P13N_JOB_PARAMETER.JOB_NAME "
                            +

                            "LEFT OUTER JOIN P13N_JOB_LISTENER ON P13N_JOB_DEFINITION.JOB_NAME = P13N_JOB_LISTENER.JOB_NAME"
                            + " ORDER BY P13N_JOB_DEFINITION.JOB_NAME");
            alljobs.addAll(Arrays.asList(JobManagerConfigHelper
                    .getJobManagerConfig().getTimerJobDefinitions()));

            alljobs.addAll(Arrays.asList(JobManagerConfigHelper
                    .getJobManagerConfig().getStartupJobDefinitions()));

            alljobs.addAll(Arrays.asList(JobManagerConfigHelper
                    .getJobManagerConfig().getIntervalJobDefinitions()));

            alljobs.addAll(Arrays.asList(JobManagerConfigHelper
                    .getJobManagerConfig().getCalendarJobDefinitions()));

            // The prepared query runs only after the configured arrays have been copied.
            rs = ps.executeQuery();
            alljobs.addAll(serializeFromDBToObjects(rs));
        } finally {
            JdbcHelper.close(rs, ps, conn);
        }
        return alljobs;

    }

    /**
     * Turns the sorted join rows into one definition per job name. At the start of each outer pass
     * the cursor rests on a job's first row, and the inner loop consumes that job's parameter and
     * listener rows.
     */
    private ArrayList serializeFromDBToObjects(ResultSet rs) throws SQLException {
        // rs is from the join query
        ArrayList rtn = new ArrayList();
        AbstractJobDefinition thedef;
        boolean notdone = true;
        boolean foundoneparamorlistener = false;
        // Primes the loop with the first row; an empty result set yields an empty list.
        notdone = rs.next();
        while (notdone) {
            // has more
            // we could instantiate any implementation of JobDefinition
            thedef = null;
            // JOB_TYPE text is matched against the JOB_TYPE enum names to pick the concrete
            // definition class.
            if (rs.getString("JOB_TYPE").equals(JobDefinition.JOB_TYPE.STARTUP.toString())) {
                thedef = new StartupJobDefinition(rs.getString("JOB_NAME"));
            } else if (rs.getString("JOB_TYPE").equals(
                    JobDefinition.JOB_TYPE.INTERVAL.toString())) {
                // Interval and timer definitions also take RUN_INTERVAL from the row.
                thedef = new IntervalJobDefinition(rs.getString("JOB_NAME"));
                ((IntervalJobDefinition) thedef).setInterval(rs
                        .getInt("RUN_INTERVAL"));
            } else if (rs.getString("JOB_TYPE").equals(
                    JobDefinition.JOB_TYPE.TIMER.toString())) {
                thedef = new TimerJobDefinition(rs.getString("JOB_NAME"));
                ((TimerJobDefinition) thedef).setInterval(rs
                        .getInt("RUN_INTERVAL"));
            } else if (rs.getString("JOB_TYPE").equals(
                    JobDefinition.JOB_TYPE.CALENDAR.toString())) {
                // getShort returns 0 for SQL NULL, so "" + 0 would store "0". The wasNull check
                // right after each read replaces that with null. RUN_MONTH 7 gives "7", while NULL
                // gives null.
                thedef = new CalendarJobDefinition(rs.getString("JOB_NAME"));
                ((CalendarJobDefinition) thedef).setYear(""
                        + rs.getShort("RUN_YEAR"));
                if (rs.wasNull()) {
                    ((CalendarJobDefinition) thedef).setYear(null);
                }
                ((CalendarJobDefinition) thedef).setMonth(""
                        + rs.getShort("RUN_MONTH"));
                if (rs.wasNull()) {
                    ((CalendarJobDefinition) thedef).setMonth(null);
                }
                ((CalendarJobDefinition) thedef).setDay(""
                        + rs.getShort("RUN_DAY"));
                if (rs.wasNull()) {
                    ((CalendarJobDefinition) thedef).setDay(null);
                }
                ((CalendarJobDefinition) thedef).setHour(""
                        + rs.getShort("RUN_HOUR"));
                if (rs.wasNull()) {
                    ((CalendarJobDefinition) thedef).setHour(null);
                }
                ((CalendarJobDefinition) thedef).setMinute(""
                        + rs.getShort("RUN_MINUTE"));
                if (rs.wasNull()) {
                    ((CalendarJobDefinition) thedef).setMinute(null);
                }
            } else if (rs.getString("JOB_TYPE").equals(
                    JobDefinition.JOB_TYPE.EVENT.toString())) {
                // The event definition is built with no arguments and gets its name through
                // setName.
                thedef = new EventJobDefinition();
                thedef.setName(rs.getString("JOB_NAME"));
            }

            // Added before the common fields are filled in; the same object is then updated in
            // place.
            rtn.add(thedef);
            // fill in common fields
            thedef.setDescription(rs.getString("DESCRIPTION"));
            thedef.setEnabled(rs.getBoolean("IS_ENABLED"));
            thedef.setGroup(rs.getString("JOB_GROUP_NAME"));
            thedef.setJobClass(rs.getString("CLASS_NAME"));

            // SERVER_NAME and WEBAPP_NAME become the node and web application that executeWork
            // branches on: null, "*" or a specific value.
            thedef.setNode(rs.getString("SERVER_NAME"));
            thedef.setWebApplication(rs.getString("WEBAPP_NAME"));
            // now let's add all params and listeners
            foundoneparamorlistener = false;
            // Stays on rows that belong to this job and carry a parameter or a listener. A row for
            // the next job fails the name check, and the loop exits with the cursor left on that
            // row.
            while ((rs.getString("JOB_NAME").equals(thedef.getName()))
                    && ((rs.getString("JPNAME") != null) || (rs
                            .getString("JLNAME") != null))) {

                // add the param
                if (rs.getString("JPNAME") != null) {
                    // Example rows (A, p1, l1) and (A, p2, l1): createJobParam receives p1 then
                    // p2, and createJobListener receives l1 once per row.
                    thedef.createJobParam(rs.getString("JPNAME")).setValue(
                            rs.getString("JPVALUE"));
                    foundoneparamorlistener = true;
                }
                if (rs.getString("JLNAME") != null) {
                    thedef.createJobListener(rs.getString("JLNAME"))
                            .setClassName(rs.getString("JLCLASS_NAME"));
                    foundoneparamorlistener = true;
                }

                // Running out of rows ends both loops, since notdone becomes false.
                if (!rs.next()) {
                    notdone = false;
                    break;
                }

            }
            // if didn't do anything after the rs.next(), get a new one
            if (!foundoneparamorlistener) {
                // If the job had no parameter or listener rows, the inner loop never moved the
                // cursor, so it is advanced here. Otherwise it already rests on the next job's
                // first row, or the rows are exhausted.
                notdone = rs.next();
            }
        }
        return rtn;
    }

    /**
     * Looks up the data source by its JNDI name on every call and returns a new connection, which
     * the caller must close.
     */
    private Connection getConnection() throws NamingException, SQLException {
        return JndiHelper.lookupDataSource(
                "p13n.jobManagerDataSource").getConnection();
    }

}
