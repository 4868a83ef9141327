package com.bea.p13n.jobmanager.job;

/** A job that can run as a interval job (see the matching job definition). */
public interface IntervalJob extends Job {
}
