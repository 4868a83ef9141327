package com.bea.p13n.jobmanager.config;

import com.bea.p13n.descriptor.DescriptorConfigHelper;
import com.bea.p13n.jobmanager.JobDefinition;

/**
 * The job manager's descriptor, read from the resource {@code p13n-job-config.xml} (none: no
 * descriptor jobs) and registered with DescriptorConfigHelper for edits.
 */
public final class JobManagerConfigHelper {
    static final String DESCRIPTOR = "p13n-job-config.xml";
    private static final JobManagerDescriptor CONFIG = JobManagerDescriptor.load(DESCRIPTOR);
    static {
        DescriptorConfigHelper.register(JobManagerConfigBean.class, CONFIG);
    }

    private JobManagerConfigHelper() {}

    public static JobManagerConfigBean getJobManagerConfig() {
        return CONFIG;
    }

    /** The descriptor's job definition of that name, of any kind, or null. */
    public static JobDefinition lookupJobDefinition(String name) {
        JobDefinition d = CONFIG.lookupStartupJobDefinition(name);
        if (d == null) d = CONFIG.lookupTimerJobDefinition(name);
        if (d == null) d = CONFIG.lookupIntervalJobDefinition(name);
        if (d == null) d = CONFIG.lookupCalendarJobDefinition(name);
        return d;
    }
}
