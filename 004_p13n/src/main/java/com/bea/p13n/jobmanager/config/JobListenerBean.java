package com.bea.p13n.jobmanager.config;

/** A named listener of a job, or of all jobs: the class of a JobListener. */
public interface JobListenerBean {
    String getName();
    String getClassName();
    void setClassName(String className);
}
