package com.bea.p13n.http;

import java.io.Serializable;

import com.bea.p13n.http.internal.Filter;

/** Keeps the session attribute values a serializable snapshot can hold, and drops the others. */
public class DefaultSessionFilter implements Filter {
    public Object filter(Object value) {
        return value instanceof Serializable ? value : null;
    }
}
