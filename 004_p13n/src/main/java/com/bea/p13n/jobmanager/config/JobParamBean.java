package com.bea.p13n.jobmanager.config;

/** A named parameter of a job. */
public interface JobParamBean {
    String getName();
    String getValue();
    void setValue(String value);
}
