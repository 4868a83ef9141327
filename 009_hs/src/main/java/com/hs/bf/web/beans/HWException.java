package com.hs.bf.web.beans;

/**
 * An error answered by the workflow server or raised by its client: a number, the source that
 * raised it and a description.
 */
public class HWException extends Exception {

    private int number;
    private String source;
    private String description;

    public HWException(int number) {
        this(number, null, null);
    }

    public HWException(int number, String description) {
        this(number, null, description);
    }

    public HWException(int number, String source, String description) {
        super(description == null ? "HWException " + number : number + ": " + description);
        this.number = number;
        this.source = source;
        this.description = description;
    }

    public int getNumber() {
        return number;
    }

    public String getSource() {
        return source;
    }

    public String getDescription() {
        return description;
    }
}
