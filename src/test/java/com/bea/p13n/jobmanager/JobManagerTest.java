/*
 * Tests the job manager against a deployed database: timer ticks that run configured jobs, the
 * service that stores job definitions, and the history clean-up job. Rows are inserted directly
 * with Deployed.sql, which also returns counts for queries. Each clean-up test seeds three
 * completed runs of a job and expects only the last of them to survive. This must hold whether the
 * job is bound to one web application on every server, to every web application with a null
 * server, or to a null web application on every server. Run headers for a job without a definition
 * are expected to be removed.
 */
package com.bea.p13n.jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.p13n.jobmanager.config.CalendarJobDefinition;
import com.bea.p13n.jobmanager.config.IntervalJobDefinitionBean;
import com.bea.p13n.jobmanager.exception.ValidationException;
import com.bea.p13n.jobmanager.internal.JobHistoryCleanUpJob;
import com.bea.p13n.jobmanager.service.JobManagerService;
import com.bea.wlp.services.Services;

import commonj.timers.Timer;
import testsupport.Deployed;
import testsupport.Fakes;

public class JobManagerTest {
    /**
     * Fake timer passed to timerExpired; its map of answers is empty.
     */
    private static final Timer TICK = Fakes.of(Timer.class, Map.of());

    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    @Test
    public void ticksRunTheDescriptorsStartupAndIntervalJobsAndLeaveTheirRunRows() throws Exception {
        // Seeds history for GoneJob, which has no definition, so the clean-up started by the ticks
        // is expected to delete it.
        Deployed.sql("INSERT INTO P13N_JOB_RUN_HEADER VALUES (900, 'AdminServer', NULL, 'GoneJob')");
        Deployed.sql("INSERT INTO P13N_JOB_RUN_DATA (JOB_RUN_GUID, JOB_RUN_HEADER_ID, START_DATETIME, END_DATETIME,"
                + " RUN_STATUS, JOB_NAME) VALUES ('GONE-1', 900, 1, 2, 'COMPLETED', 'GoneJob')");
        // The result is dropped; the call is made only for its effect, before the
        // application-level manager is fetched.
        JobManager.getInstance(Deployed.WEBAPP); // as JobServlet does
        JobManager application = JobManager.getInstance(null);
        application.timerExpired(TICK); // startup and timer jobs
        application.timerExpired(TICK); // interval, calendar and event jobs
        String done = "SELECT COUNT(*) FROM P13N_JOB_RUN_DATA WHERE JOB_NAME = ? AND RUN_STATUS = 'COMPLETED'";
        // The clean-up may finish after timerExpired returns, so the test polls up to 100 times at
        // 100 ms, about ten seconds, for a completed clean-up row.
        for (int i = 0; i < 100 && Deployed.sql(done, "JobHistoryCleanUp") == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(Deployed.sql(done, "JobHistoryCleanUp") > 0);
        assertTrue(Deployed.sql("SELECT COUNT(*) FROM P13N_JOB_RUN_DATA WHERE JOB_NAME = 'DebugStartupJob'") > 0);
        assertEquals("the clean-up removed the history of a job that is gone",
                0, Deployed.sql("SELECT COUNT(*) FROM P13N_JOB_RUN_HEADER WHERE JOB_NAME = 'GoneJob'"));
        // The service reads the same history, and its first entry is expected to be a completed
        // run.
        assertEquals(JobManager.JOB_STATUS.COMPLETED,
                service().getJobHistoriesByName("JobHistoryCleanUp").get(0).getRunStatus());
    }

    @Test
    public void theServiceStoresReadsUpdatesAndDeletesJobDefinitions() {
        com.bea.p13n.jobmanager.service.JobManager jobs = service();
        // A calendar job at 2:30 with two parameters and two listeners, so the read-back can check
        // that each is returned once.
        CalendarJobDefinition nightly = new CalendarJobDefinition("nightly");
        nightly.setJobClass(JobHistoryCleanUpJob.class.getName());
        nightly.setHour("2");
        nightly.setMinute("30");
        nightly.createJobParam("keep").setValue("7");
        nightly.createJobParam("node").setValue("*");
        nightly.createJobListener("done").setClassName("com.example.DoneListener");
        nightly.createJobListener("mail").setClassName("com.example.MailListener");
        jobs.createJobDefinition(nightly);

        CalendarJobDefinition read = (CalendarJobDefinition) jobs.getJobDefinition("nightly");
        assertEquals("2", read.getHour());
        // Day was never set and reads back as null.
        assertNull(read.getDay());
        assertEquals("7", read.getJobParams()[0].getValue());
        assertEquals("read once per name, not once per joined row", 2, read.getJobParams().length);
        assertEquals(2, read.getJobListeners().length);
        // Changes one field on the copy just read and writes it back; the re-read shows the new
        // minute.
        read.setMinute("45");
        jobs.updateJobDefinition(read);
        assertEquals("45", ((CalendarJobDefinition) jobs.getJobDefinition("nightly")).getMinute());
        jobs.deleteJobDefinition("nightly");
        assertNull(jobs.getJobDefinition("nightly"));
        // The JobHistoryCleanUp definition comes from the deployment as an interval job.
        assertTrue(jobs.getJobDefinition("JobHistoryCleanUp") instanceof IntervalJobDefinitionBean);
    }

    @Test
    public void theCleanUpKeepsTheLastRunOfAJobOnEveryServerForOneWebApplication() throws Exception {
        // Feeds is disabled with an interval of 5, bound to any server and to web application
        // portal. The clean-up is called directly below, so the disabled flag does not stop this
        // run.
        Deployed.sql("INSERT INTO P13N_JOB_DEFINITION (JOB_NAME, IS_ENABLED, IS_REMOVE_AFTER_RUN, SERVER_NAME,"
                + " WEBAPP_NAME, RUN_INTERVAL, CLASS_NAME, JOB_TYPE) VALUES ('Feeds', FALSE, FALSE, '*', 'portal', 5, ?, 'INTERVAL')",
                JobHistoryCleanUpJob.class.getName());
        for (int run = 0; run < 3; run++) {
            // Header ids 910 to 912, one per run; start and end times are 0, 1 and 2, so FEEDS-2
            // is the last run.
            Deployed.sql("INSERT INTO P13N_JOB_RUN_HEADER VALUES (?, 'AdminServer', 'portal', 'Feeds')", 910 + run);
            Deployed.sql("INSERT INTO P13N_JOB_RUN_DATA (JOB_RUN_GUID, JOB_RUN_HEADER_ID, START_DATETIME, END_DATETIME,"
                    + " RUN_STATUS, JOB_NAME) VALUES (?, ?, ?, ?, 'COMPLETED', 'Feeds')", "FEEDS-" + run, 910 + run, run, run);
        }
        // Called directly on this thread with a null argument instead of through a tick.
        new JobHistoryCleanUpJob().executeWork(null);
        assertEquals(1, Deployed.sql("SELECT COUNT(*) FROM P13N_JOB_RUN_DATA WHERE JOB_RUN_GUID = 'FEEDS-2'"));
        assertEquals(1, Deployed.sql("SELECT COUNT(*) FROM P13N_JOB_RUN_DATA WHERE JOB_NAME = 'Feeds'"));
    }

    @Test
    public void theCleanUpKeepsTheLastRunOfEveryWebApplicationAndOfEveryServer() throws Exception {
        String definition = "INSERT INTO P13N_JOB_DEFINITION (JOB_NAME, IS_ENABLED, IS_REMOVE_AFTER_RUN, SERVER_NAME,"
                + " WEBAPP_NAME, RUN_INTERVAL, CLASS_NAME, JOB_TYPE) VALUES (?, FALSE, FALSE, ?, ?, 5, ?, 'INTERVAL')";
        // Digest has no server and any web application; Purge has any server and no web
        // application.
        Deployed.sql(definition, "Digest", null, "*", JobHistoryCleanUpJob.class.getName());
        Deployed.sql(definition, "Purge", "*", null, JobHistoryCleanUpJob.class.getName());
        for (int run = 0; run < 3; run++) {
            // Digest headers 920 to 922 name web application portal; Purge headers 930 to 932 name
            // none.
            Deployed.sql("INSERT INTO P13N_JOB_RUN_HEADER VALUES (?, 'AdminServer', 'portal', 'Digest')", 920 + run);
            Deployed.sql("INSERT INTO P13N_JOB_RUN_HEADER VALUES (?, 'AdminServer', NULL, 'Purge')", 930 + run);
            for (String job : new String[] {"Digest", "Purge"}) {
                Deployed.sql("INSERT INTO P13N_JOB_RUN_DATA (JOB_RUN_GUID, JOB_RUN_HEADER_ID, START_DATETIME, END_DATETIME,"
                        + " RUN_STATUS, JOB_NAME) VALUES (?, ?, ?, ?, 'COMPLETED', ?)", job + "-" + run,
                        (job.equals("Digest") ? 920 : 930) + run, run, run, job);
            }
        }
        new JobHistoryCleanUpJob().executeWork(null);
        for (String job : new String[] {"Digest", "Purge"}) {
            // For each job only run 2 survives, and it is the only row left for that job.
            assertEquals(1, Deployed.sql("SELECT COUNT(*) FROM P13N_JOB_RUN_DATA WHERE JOB_RUN_GUID = ?", job + "-2"));
            assertEquals(1, Deployed.sql("SELECT COUNT(*) FROM P13N_JOB_RUN_DATA WHERE JOB_NAME = ?", job));
        }
    }

    @Test(expected = ValidationException.class)
    public void aDefinitionOutsideTheCalendarIsRefused() {
        CalendarJobDefinition bad = new CalendarJobDefinition("bad");
        bad.setJobClass(JobHistoryCleanUpJob.class.getName());
        // 75 is not a minute of the hour, so createJobDefinition must throw ValidationException.
        bad.setMinute("75");
        service().createJobDefinition(bad);
    }

    /**
     * Returns the service-level job manager, fully qualified because it shares its simple name
     * with JobManager in this package.
     */
    private static com.bea.p13n.jobmanager.service.JobManager service() {
        return Services.getService(JobManagerService.class).getJobManager();
    }
}
