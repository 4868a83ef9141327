package com.bea.p13n.jobmanager.internal;

import com.bea.p13n.jobmanager.JobManager;

import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;

/**
 * Tells the job managers when the application has started (they run no job before) and when it is
 * stopping. Registered as an application lifecycle listener.
 */
public class JobManagerLifecycleListener extends ApplicationLifecycleListener {
    public void postStart(ApplicationLifecycleEvent event) {
        JobManager.setApplicationStartCompleted();
    }

    public void preStop(ApplicationLifecycleEvent event) {
        JobManager.setApplicationStopped();
    }
}
