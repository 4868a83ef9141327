package com.bea.p13n.jobmanager.job;

/** A job that can run as a calendar job (see the matching job definition). */
public interface CalendarJob extends Job {
}
