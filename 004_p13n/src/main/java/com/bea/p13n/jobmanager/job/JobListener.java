package com.bea.p13n.jobmanager.job;

import com.bea.p13n.jobmanager.JobContext;

/**
 * Callback for when a job, or any job below it, finishes. ctx belongs to the parent, not to
 * completedJob.
 */
public interface JobListener
{
    /**
     * This method gets executed after the running job or a child in its subtree
     * is complete.
     * 
     * @param ctx - the context object of the parent of the completed object
     * @param completedJob - the reference to the job that has just completed
     */
    public void onComplete(JobContext ctx, Job completedJob);
}
