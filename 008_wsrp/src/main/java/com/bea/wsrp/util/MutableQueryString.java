/*
 * Exposes the parent's add and remove operations publicly and rebuilds the query text from the
 * current parameters, instead of returning the original constructor string.
 */
package com.bea.wsrp.util;

import java.util.Iterator;

public final class MutableQueryString extends QueryString {

    public MutableQueryString(String queryString) {
        super(queryString);
    }

    @Override
    public void addParameter(final String name, final String value) {
        super.addParameter(name, value);
    }

    @Override
    public void removeParameter(final String name) {
        super.removeParameter(name);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        final Iterator<Parameter> params = super.iterator();
        boolean first = true;
        while (params.hasNext()) {
            // The separator goes before every parameter but the first, so parameters a=1 and b=2
            // give a=1&b=2; names and values are appended as stored, without escaping.
            if (!first) {
                builder.append("&");
            }
            final Parameter param = params.next();
            builder.append(param.getName());
            builder.append("=");
            builder.append(param.getValue());
            if (first) {
                first = false;
            }
        }
        return builder.toString();
    }
}
