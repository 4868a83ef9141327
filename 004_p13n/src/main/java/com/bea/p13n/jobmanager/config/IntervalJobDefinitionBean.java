package com.bea.p13n.jobmanager.config;

import com.bea.p13n.jobmanager.JobDefinition;

/** A job that runs every interval minutes. */
public interface IntervalJobDefinitionBean extends JobDefinition {
    int getInterval();
    void setInterval(int minutes);
}
