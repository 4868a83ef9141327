package com.bea.p13n.jobmanager.job;

import com.bea.p13n.jobmanager.JobContext;

/** The work of a job, run by the job manager. */
public interface Job {
    void executeWork(JobContext ctx);
}
