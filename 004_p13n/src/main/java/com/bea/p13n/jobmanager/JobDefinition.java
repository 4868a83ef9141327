package com.bea.p13n.jobmanager;

import com.bea.p13n.jobmanager.config.JobListenerBean;
import com.bea.p13n.jobmanager.config.JobParamBean;

/**
 * What a job is and where it runs: its class, its node (a server name or "*"), its web application
 * (null for the application, a name, or "*"), its parameters and its listeners.
 */
public interface JobDefinition {
    /** The kinds of job, stored by name in P13N_JOB_DEFINITION.JOB_TYPE. */
    enum JOB_TYPE { STARTUP, INTERVAL, TIMER, CALENDAR, EVENT }

    String getName();
    void setName(String name);
    String getGroup();
    void setGroup(String group);
    boolean getEnabled();
    void setEnabled(boolean enabled);
    String getNode();
    void setNode(String node);
    String getWebApplication();
    void setWebApplication(String webApplication);
    String getJobClass();
    void setJobClass(String jobClass);
    String getDescription();
    void setDescription(String description);

    JobParamBean[] getJobParams();
    JobParamBean createJobParam(String name);
    void destroyJobParam(JobParamBean param);

    JobListenerBean[] getJobListeners();
    JobListenerBean createJobListener(String name);
    void destroyJobListener(JobListenerBean listener);
}
