/*
 * Holds a listener entry whose name is fixed at construction, so it can key a definition's
 * listener map. Only its class name can change.
 */
package com.bea.p13n.jobmanager.config;

/** A job listener. */
public class JobListenerDefinition implements JobListenerBean {
    private final String name;
    private String className;

    public JobListenerDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
