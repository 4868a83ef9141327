package com.bea.p13n.jobmanager.config;

import com.bea.p13n.jobmanager.JobDefinition;

/** A job that runs on a timer every interval seconds from the application's start. */
public interface TimerJobDefinitionBean extends JobDefinition {
    int getInterval();
    void setInterval(int seconds);
}
