package com.bea.p13n.jobmanager.config;

/** A job kept in the database that runs once, at the next run of its job manager. */
public class EventJobDefinition extends AbstractJobDefinition {
    public EventJobDefinition() {
        super(null);
    }

    public JOB_TYPE getJobType() {
        return JOB_TYPE.EVENT;
    }
}
