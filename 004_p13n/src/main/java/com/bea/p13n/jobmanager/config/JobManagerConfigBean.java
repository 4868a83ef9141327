/*
 * Gives access to the descriptor by kind of job. Each of the four kinds has a getter for all its
 * definitions, a lookup by name and a destroy. Only the top-level listeners can also be created.
 */
package com.bea.p13n.jobmanager.config;

/** The job manager's descriptor: its run interval, its jobs and its top-level listeners. */
public interface JobManagerConfigBean {
    /** Seconds between the job manager's runs (0: the default). */
    int getRunInterval();

    StartupJobDefinitionBean[] getStartupJobDefinitions();
    TimerJobDefinitionBean[] getTimerJobDefinitions();
    IntervalJobDefinitionBean[] getIntervalJobDefinitions();
    CalendarJobDefinitionBean[] getCalendarJobDefinitions();

    /**
     * Each lookup returns the definition of that name, or null. JobManagerConfigHelper tries them
     * in this order until one matches.
     */
    StartupJobDefinitionBean lookupStartupJobDefinition(String name);
    TimerJobDefinitionBean lookupTimerJobDefinition(String name);
    IntervalJobDefinitionBean lookupIntervalJobDefinition(String name);
    CalendarJobDefinitionBean lookupCalendarJobDefinition(String name);

    /**
     * Each destroy removes that definition object from its kind; one that is not there is ignored.
     */
    void destroyStartupJobDefinition(StartupJobDefinitionBean bean);
    void destroyTimerJobDefinition(TimerJobDefinitionBean bean);
    void destroyIntervalJobDefinition(IntervalJobDefinitionBean bean);
    void destroyCalendarJobDefinition(CalendarJobDefinitionBean bean);

    JobListenerBean[] getJobListeners();
    JobListenerBean lookupJobListener(String name);
    JobListenerBean createJobListener(String name);
    void destroyJobListener(JobListenerBean bean);
}
