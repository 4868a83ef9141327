package com.hs.bf.web.admin.webservice.config;

import java.io.Serializable;

/**
 * Castor XML binding bean: one activity of the process, published as an operation of the service
 * that completes it. The start activity (the process's first) creates the process instance first;
 * another activity's instance is found by its key variables.
 */
public class Activity implements Serializable {
    private String _name;
    private boolean _start;
    private Variables _variables;

    public String getName() {
        return this._name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public boolean isStart() {
        return this._start;
    }

    public void setStart(boolean start) {
        this._start = start;
    }

    public Variables getVariables() {
        return this._variables;
    }

    public void setVariables(Variables variables) {
        this._variables = variables;
    }
}
