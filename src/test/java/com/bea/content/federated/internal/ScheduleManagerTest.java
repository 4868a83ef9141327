/*
 * As portaladmin, builds the management-enabled repository ScheduleRepo with the default workflow,
 * a note type and a node that is checked in, then checked out. It schedules a check-in of that
 * node five minutes ahead and checks both the stored ContentJob and the job manager's calendar
 * definition. It then runs the definition's job at once, through a JobContext filled by reflection
 * whose timer is fired by hand. A second job checks that another user cannot cancel it.
 */
package com.bea.content.federated.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.Value;
import com.bea.content.federated.ContentJob;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.IScheduleManager;
import com.bea.content.federated.IVersionManager;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.spi.internal.ExtendedRepositoryImpl;
import com.bea.content.virtual.Library;
import com.bea.p13n.jobmanager.JobContext;
import com.bea.p13n.jobmanager.JobDefinition;
import com.bea.p13n.jobmanager.config.CalendarJobDefinition;
import com.bea.p13n.jobmanager.job.Job;
import com.bea.p13n.jobmanager.service.JobManager;
import com.bea.p13n.jobmanager.service.JobManagerService;
import com.bea.wlp.services.Services;
import com.bea.p13n.security.Authentication;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import commonj.timers.Timer;
import testsupport.Deployed;
import testsupport.Fakes;

/**
 * A check-in scheduled for a later time becomes a calendar job of the job manager for that
 * time; run there, it checks in the node with the scheduled status.
 */
public class ScheduleManagerTest {
    private static <T> T asAdmin(PrivilegedExceptionAction<T> action) throws Exception {
        // Runs the action as the authenticated portaladmin and returns its result with the
        // action's type.
        return Library.as(Authentication.authenticate("portaladmin", "portaladmin1"), action);
    }

    private static void call(JobContext c, String setter, Class<?> type, Object value) throws Exception {
        // Finds the setter by name and exact parameter type, turns off access checks, and calls
        // it. A wrong name or type throws NoSuchMethodException.
        Method m = JobContext.class.getDeclaredMethod(setter, type);
        m.setAccessible(true);
        m.invoke(c, value);
    }

    @Test
    public void aScheduledCheckInRunsThroughTheJobManagerAtItsTime() throws Exception {
        Deployed.start();
        ContentContext ctx = new ContentContext();
        IVersionManager versions = ContentManagerFactory.getVersionManager();
        ID id = asAdmin(() -> {
            Properties p = new Properties();
            // The repository is created with management enabled, the setting under which the node
            // is checked in and out below.
            p.setProperty(RepositoryConfig.MANAGEMENT_ENABLED_KEY, "true");
            ContentManagerFactory.getVirtualRepositoryManager().createRepositoryConfig(ctx,
                new RepositoryConfig("ScheduleRepo", ExtendedRepositoryImpl.class.getName(), p));
            // the repository's default workflow is the shipped one (the tests share one database)
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(
                    "com/bea/content/virtual/workflow/schema/default-workflow.xml")) {
                // getResourceAsStream returns null if the resource is missing, which would fail
                // here with a NullPointerException.
                ContentManagerFactory.getWorkflowManager().setDefaultWorkflow(ctx, "ScheduleRepo", in.readAllBytes());
            }
            PropertyDefinition title = new PropertyDefinition(new ID("ScheduleRepo", null), "title", null, Property.STRING,
                false, false, false, false, true, null);
            ContentManagerFactory.getTypeManager().addType(ctx,
                new ObjectClass(new ID("ScheduleRepo", null), "note", title, new PropertyDefinition[] {title}));
            ID node = ContentManagerFactory.getNodeManager().addNode(ctx, "/ScheduleRepo/note", "note",
                new Property[] {new Property("title", new Value("Scheduled"))}).getId();
            versions.checkIn(ctx, node, null);
            // After the check-out the node is left checked out, the state the scheduled check-in
            // then checks in.
            versions.checkOut(ctx, node, null);
            return node;
        });
        Calendar later = Calendar.getInstance();
        // Five minutes ahead keeps the job pending while the test reads it back and checks it.
        later.add(Calendar.MINUTE, 5);
        IScheduleManager schedules = ContentManagerFactory.getScheduleManager();
        // The 2 is the status the check-in will give. The last check of the run reads it back as
        // the current version's status.
        ContentJob job = asAdmin(() -> schedules.schedule(ctx, List.of(id), "ready later", 2, later));
        ContentJob read = schedules.getJobByName(ctx, job.getName());
        assertEquals(ContentJob.JOB_SCHEDULED, read.getJobStatus());
        // The schedule date is kept to the millisecond.
        assertEquals(later.getTimeInMillis(), read.getScheduleDate().getTimeInMillis());
        // the lookup by name leaves the caller's context unfiltered
        ContentJob draft = asAdmin(() -> schedules.schedule(ctx, List.of(id), "draft later", 1, later));
        // The second scheduling adds a job, so fullSize counts two.
        assertEquals(2, schedules.getJobList(ctx).fullSize());

        JobManager jobs = Services.getService(JobManagerService.class).getJobManager();
        // The job definition is registered under the ContentJob's name and is a calendar
        // definition.
        CalendarJobDefinition def = (CalendarJobDefinition) jobs.getJobDefinition(job.getName());
        // The hour is kept as the 24-hour clock number in text, so a job scheduled for 14:07 gives
        // "14".
        assertEquals(String.valueOf(later.get(Calendar.HOUR_OF_DAY)), def.getHour());
        // at the job's time the job manager runs the definition's job in a job context
        JobContext run = new JobContext();
        call(run, "setJobManager", com.bea.p13n.jobmanager.JobManager.class, jobs);
        call(run, "setJobDefinition", JobDefinition.class, def);
        // Gives the context a new instance of the definition's job class, created with the
        // no-argument constructor.
        call(run, "setJob", Job.class, Class.forName(def.getJobClass()).getDeclaredConstructor().newInstance());
        // The Timer fake has no behaviours, and timerExpired runs the job at once instead of at
        // the scheduled time.
        run.timerExpired(Fakes.of(Timer.class, Map.of()));
        assertEquals(com.bea.p13n.jobmanager.JobManager.JOB_STATUS.SUCCESS, run.getCompletedStatus());
        ContentJob done = schedules.getJobByName(ctx, job.getName());
        assertEquals(ContentJob.JOB_FINISHED, done.getJobStatus());
        // The status read here is the 2 passed to schedule, now on the node's current version.
        assertEquals(2, (int) asAdmin(() -> versions.getNode(ctx, id).getCurrentVersion().getStatus()));

        // another user may not cancel the job, even once its job definition is gone
        jobs.deleteJobDefinition(draft.getName());
        try {
            Library.as(Authentication.authenticate("visitor", "visitor1"), () -> {
                // Runs as visitor, so the call must throw AuthorizationException before it touches
                // the job.
                schedules.cancelJob(ctx, draft.getName());
                return null;
            });
            fail();
        } catch (AuthorizationException expected) {
        }
        // The refused cancel leaves the stored job scheduled.
        assertEquals(ContentJob.JOB_SCHEDULED, schedules.getJobByName(ctx, draft.getName()).getJobStatus());
    }
}
