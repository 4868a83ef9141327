package com.bea.p13n.util.debug;

import java.io.PrintStream;

/**
 * Debug output for one class or topic. It is on when the system property {@code debug.<name>} is
 * true for its name or for one of the name's dotted prefixes (e.g. {@code debug.com.bea.content}).
 */
public class Debug {
    public final boolean ON;
    private final String name;
    private static final PrintStream OUT = System.out;

    protected Debug(String name) {
        this.name = name;
        boolean on = false;
        for (String prefix = name; prefix.length() > 0 && !on; ) {
            on = Boolean.getBoolean("debug." + prefix);
            int dot = prefix.lastIndexOf('.');
            prefix = dot < 0 ? "" : prefix.substring(0, dot);
        }
        ON = on;
    }

    public static Debug getInstance(Class<?> clazz) {
        return new Debug(clazz.getName());
    }

    public static Debug getInstance(String name) {
        return new Debug(name);
    }

    public boolean isOn() {
        return ON;
    }

    public void out(Object message) {
        if (ON) {
            OUT.println("[" + name + "] " + message);
            if (message instanceof Throwable) {
                ((Throwable) message).printStackTrace(OUT);
            }
        }
    }

    public void out(String message, Object value) {
        if (ON) {
            OUT.println("[" + name + "] " + message + value);
            if (value instanceof Throwable) {
                ((Throwable) value).printStackTrace(OUT);
            }
        }
    }

    /** Prints the calling method. */
    public void here() {
        if (ON) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            OUT.println("[" + name + "] here: " + caller);
        }
    }
}
