package com.bea.p13n.jobmanager.job;

/** A job that can run as a startup job (see the matching job definition). */
public interface StartupJob extends Job {
}
