package com.bea.wlp.services;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application's services by their type. The implementation of a service type is the one named
 * in the application's {@code META-INF/services/<type>} (java.util.ServiceLoader); it is made once
 * and shared.
 */
public final class Services {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<Class<?>, Object>();

    private Services() {}

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.computeIfAbsent(type, t -> {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Iterator<?> i = ServiceLoader.load(t, cl != null ? cl : t.getClassLoader()).iterator();
            if (!i.hasNext()) {
                throw new IllegalArgumentException("No implementation of the service " + t.getName());
            }
            return i.next();
        }));
    }
}
