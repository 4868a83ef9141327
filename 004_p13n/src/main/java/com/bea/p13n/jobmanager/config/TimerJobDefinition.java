/*
 * Holds a timer job kept in the database. Its only state of its own is the interval in seconds,
 * which is zero until setInterval is called.
 */
package com.bea.p13n.jobmanager.config;

/** A timer job kept in the database. */
public class TimerJobDefinition extends AbstractJobDefinition implements TimerJobDefinitionBean {
    private int interval;

    public TimerJobDefinition(String name) {
        super(name);
    }

    public JOB_TYPE getJobType() {
        return JOB_TYPE.TIMER;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int seconds) {
        this.interval = seconds;
    }
}
