package com.bea.p13n.jobmanager.internal;

import com.bea.p13n.jobmanager.service.JobManager;
import com.bea.p13n.jobmanager.service.JobManagerService;

/** The job manager service: one job manager in service use for the application. */
public class JobManagerServiceImpl implements JobManagerService {
    private final JobManager jobManager = new com.bea.p13n.jobmanager.JobManager();

    public JobManager getJobManager() {
        return jobManager;
    }
}
