package com.bea.p13n.jobmanager.job;

import com.bea.p13n.jobmanager.JobContext;
import com.bea.p13n.util.debug.Debug;

import java.util.Random;

/**
 * This is a sample Job class that writes essages into the log.
 */
public class DebugJob
        implements Job, StartupJob, TimerJob, EventJob, CalendarJob, IntervalJob
{
    /**
     * Shared by all instances of this job.
     */
    private static Debug debug=Debug.getInstance(DebugJob.class);

    public void executeWork(JobContext ctx)
    {
        try
        {
            Random ran=new Random();                    
            // Logs one comma-separated line. The doubled comma leaves an empty field between the
            // web application and server names.
            debug.out("Job ,"+ctx.getJobDefinition().getName()+","+ctx.getApplicationName()+
                ","+ctx.getWebApplicationName()+","+","+ctx.getServerName()+","+System.currentTimeMillis());
            // sleep for a random time of up to 300 seconds
            Thread.currentThread().sleep(ran.nextInt(300000));

        } catch (Exception e) {
            // Any failure is printed and is never passed back to the caller; an interrupted
            // sleep also restores the thread's interrupt flag.
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
