package com.bea.p13n.jobmanager.job;

/** A job that can run as a timer job (see the matching job definition). */
public interface TimerJob extends Job {
}
