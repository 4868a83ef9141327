package com.bea.content.internal.jcr170;

/**
 * The JCR 1.0 property type codes and their names.
 */
public final class Jcr170PropertyType {
    private static final String[] NAMES =
        {"undefined", "String", "Binary", "Long", "Double", "Date", "Boolean", "Name", "Path", "Reference"};

    private Jcr170PropertyType() {
    }

    /**
     * Gives the name of a JCR 1.0 type code, e.g. "Name" for 7.
     *
     * @throws IllegalArgumentException for a code that names no type
     */
    public static String nameFromValue(int type) {
        if (type < 0 || type >= NAMES.length) {
            throw new IllegalArgumentException("unknown type: " + type);
        }
        return NAMES[type];
    }
}
