/*
 * Holds an interval job kept in the database. Its only state of its own is the interval in
 * minutes, which is zero until setInterval is called.
 */
package com.bea.p13n.jobmanager.config;

/** An interval job kept in the database. */
public class IntervalJobDefinition extends AbstractJobDefinition implements IntervalJobDefinitionBean {
    private int interval;

    public IntervalJobDefinition(String name) {
        super(name);
    }

    public JOB_TYPE getJobType() {
        return JOB_TYPE.INTERVAL;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int minutes) {
        this.interval = minutes;
    }
}
