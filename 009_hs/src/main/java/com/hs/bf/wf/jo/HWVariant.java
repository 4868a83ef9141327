package com.hs.bf.wf.jo;

/** An int out-parameter of the object model (e.g. the ID of a process just created). */
public class HWVariant {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
