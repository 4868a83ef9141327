package com.bea.p13n.util;

import java.util.Arrays;

/**
 * Builds hash codes field by field: start from a seed (such as 23) and fold in each field with
 * {@code seed = hash(seed, field)}. Arrays are hashed by their elements, null as 0.
 */
public final class HashCodeUtil {
    private static final int PRIME = 37;

    private HashCodeUtil() {}

    public static int hash(int seed, boolean b) {
        return PRIME * seed + (b ? 1 : 0);
    }

    public static int hash(int seed, int i) {
        return PRIME * seed + i;
    }

    public static int hash(int seed, long l) {
        return PRIME * seed + (int) (l ^ (l >>> 32));
    }

    public static int hash(int seed, Object o) {
        if (o == null) {
            return hash(seed, 0);
        }
        if (o.getClass().isArray()) {
            return hash(seed, Arrays.deepHashCode(new Object[] {o}));
        }
        return hash(seed, o.hashCode());
    }
}
