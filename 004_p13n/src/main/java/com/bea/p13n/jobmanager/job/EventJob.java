package com.bea.p13n.jobmanager.job;

/** A job that can run as a event job (see the matching job definition). */
public interface EventJob extends Job {
}
