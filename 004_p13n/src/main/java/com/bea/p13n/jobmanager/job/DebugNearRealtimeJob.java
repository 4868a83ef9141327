/*
 * Logs one comma-separated debug line per timer-driven run, holding the job name, application, web
 * application, server name and current time in milliseconds.
 */
package com.bea.p13n.jobmanager.job;

import com.bea.p13n.jobmanager.JobContext;
import com.bea.p13n.util.debug.Debug;

/**
 * This is a sample Job class that writes essages into the log.
 */
public class DebugNearRealtimeJob
        implements TimerJob
{
    private static Debug debug=Debug.getInstance(DebugNearRealtimeJob.class);
    public String webapp;
    public String app;
    public String server;

    public void executeWork(){}

    public void executeWork(JobContext ctx)
    {
        try
        {
            // The doubled comma leaves an empty field between web application and server, matching
            // the layout of DebugJob's line.
            debug.out("NRT ,"+ctx.getJobDefinition().getName()+","+ctx.getApplicationName()+
                ","+ctx.getWebApplicationName()+","+","+ctx.getServerName()+","+System.currentTimeMillis());
        } catch (Exception e) {
            // Failures are only printed, never thrown back to the caller.
            e.printStackTrace();
        }
    }
}
