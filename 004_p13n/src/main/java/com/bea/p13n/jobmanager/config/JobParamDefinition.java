/*
 * Holds a parameter whose name is fixed at construction, so it can key a definition's parameter
 * map. Its value stays null until it is set.
 */
package com.bea.p13n.jobmanager.config;

/** A job parameter. */
public class JobParamDefinition implements JobParamBean {
    private final String name;
    private String value;

    public JobParamDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
