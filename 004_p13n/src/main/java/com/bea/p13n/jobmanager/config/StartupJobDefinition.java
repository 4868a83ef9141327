package com.bea.p13n.jobmanager.config;

/** A startup job kept in the database. */
public class StartupJobDefinition extends AbstractJobDefinition implements StartupJobDefinitionBean {
    public StartupJobDefinition(String name) {
        super(name);
    }

    public JOB_TYPE getJobType() {
        return JOB_TYPE.STARTUP;
    }
}
