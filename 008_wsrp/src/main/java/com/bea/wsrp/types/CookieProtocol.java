package com.bea.wsrp.types;

/**
 * The protocol's cookie protocol type (whether, and for whom, the producer needs initCookie to be
 * called), as the XML binding names its values.
 */
public final class CookieProtocol {
    public static final Enum NONE = new Enum("none");
    public static final Enum PER_USER = new Enum("perUser");
    public static final Enum PER_GROUP = new Enum("perGroup");

    private CookieProtocol() {
    }

    /**
     * One value of the type; its string is the value as written in XML.
     */
    public static final class Enum implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private final String value;

        private Enum(String value) {
            this.value = value;
        }

        /** The value of that string, or null if there is none. */
        public static Enum forString(String s) {
            for (Enum e : new Enum[] {NONE, PER_USER, PER_GROUP}) {
                if (e.value.equals(s)) {
                    return e;
                }
            }
            return null;
        }

        public String toString() {
            return value;
        }

        private Object readResolve() {
            return forString(value);
        }
    }
}
