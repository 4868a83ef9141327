package com.bea.wsrp.model.markup.state;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Navigational or interaction state of a portlet: values by mode and name, carried in one opaque
 * string (toOpaqueForm, and seed to read it back).
 */
public interface IOpaqueState {

    /** modeScoped keeps one set of values per mode; global shares one set across modes. */
    enum Scope {
        modeScoped, global;

        public static Scope fromString(String scope) {
            return valueOf(scope);
        }
    }

    void addParameter(String mode, String name, String value);

    void addParameters(String mode, String name, List<String> values);

    void setParameter(String mode, String name, String value);

    void setParameters(String mode, String name, List<String> values);

    List<String> getParameter(String mode, String name);

    Iterator<String> iterator(String mode);

    String toOpaqueForm() throws IOException;

    void seed(String seed) throws IOException;

    IOpaqueState clone() throws CloneNotSupportedException;

    void setScope(Scope scope);

    void clear();
}
