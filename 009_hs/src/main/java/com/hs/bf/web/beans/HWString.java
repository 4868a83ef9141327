/*
 * Wraps one mutable String, so a called method can replace it and the caller reads the new value
 * after the call.
 */
package com.hs.bf.web.beans;

import java.io.Serializable;

/** A String out-parameter of the HWSession calls. */
public class HWString implements Serializable {

    private String value;

    public HWString() {
        // Starts as an empty string, not null.
        this("");
    }

    public HWString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
