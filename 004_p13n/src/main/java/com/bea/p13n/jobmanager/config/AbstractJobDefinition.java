package com.bea.p13n.jobmanager.config;

import com.bea.p13n.jobmanager.JobDefinition;

/** A job definition kept in the database (P13N_JOB_DEFINITION and its parameter and listener rows). */
public abstract class AbstractJobDefinition extends BaseJobDefinition {
    private boolean deleteAfterRun;

    protected AbstractJobDefinition(String name) {
        super(name);
    }

    public abstract JobDefinition.JOB_TYPE getJobType();

    public boolean isEnabled() {
        return getEnabled();
    }

    /** Whether the definition is deleted after its first run. */
    public boolean getDeleteAfterRun() {
        return deleteAfterRun;
    }

    public void setDeleteAfterRun(boolean deleteAfterRun) {
        this.deleteAfterRun = deleteAfterRun;
    }
}
