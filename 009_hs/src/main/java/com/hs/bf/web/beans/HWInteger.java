/*
 * Holds one int that the called method sets through setValue and the caller reads afterwards; it
 * is 0 until set.
 */
package com.hs.bf.web.beans;

import java.io.Serializable;

/** An int out-parameter of the HWSession calls. */
public class HWInteger implements Serializable {

    private int value;

    public HWInteger() {
    }

    public HWInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
