package com.bea.p13n.util.guid;

import java.util.UUID;

/** Makes globally unique identifiers. */
public final class GuidManager {
    private GuidManager() {}

    /** The prefix followed by 32 hexadecimal digits of a random UUID. */
    public static String generateGuid(String prefix) {
        return (prefix == null ? "" : prefix) + UUID.randomUUID().toString().replace("-", "");
    }
}
