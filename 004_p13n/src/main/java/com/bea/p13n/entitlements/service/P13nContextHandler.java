package com.bea.p13n.entitlements.service;

/**
 * The context a caller hands the entitlement services with a question: named values (for
 * example the entitlement request of the servlet request). Names and values are parallel arrays.
 */
public class P13nContextHandler {
    private final String[] names;
    private final Object[] values;

    public P13nContextHandler(String[] names, Object[] values) {
        this.names = names == null ? new String[0] : names.clone();
        this.values = values == null ? new Object[0] : values.clone();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("P13nContextHandler[");
        for (int i = 0; i < names.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(names[i]).append('=').append(i < values.length ? values[i] : null);
        }
        return sb.append(']').toString();
    }
}
