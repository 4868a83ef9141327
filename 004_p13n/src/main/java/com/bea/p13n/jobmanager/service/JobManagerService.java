package com.bea.p13n.jobmanager.service;

/** The job manager as an application service (see com.bea.wlp.services.Services). */
public interface JobManagerService {
    JobManager getJobManager();
}
