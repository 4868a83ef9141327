package com.hs.bf.web.admin.webservice.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Castor XML binding bean: the process variables an activity's operation takes. */
public class Variables implements Serializable {
    private List _variableList = new ArrayList();

    /** Castor adds each {@code variable} element read. */
    public void addVariable(Variable variable) {
        _variableList.add(variable);
    }

    public Variable getVariable(int index) {
        return (Variable) _variableList.get(index);
    }

    public Variable[] getVariable() {
        return (Variable[]) _variableList.toArray(new Variable[_variableList.size()]);
    }

    public int getVariableCount() {
        return _variableList.size();
    }
}
