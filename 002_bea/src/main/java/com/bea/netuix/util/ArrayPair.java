/*
 * Lets a pair of arrays serve as a map or cache key by comparing and hashing their contents rather
 * than their identities.
 */
package com.bea.netuix.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Two arrays used together as a key: equal when both arrays have equal elements.
 */
public class ArrayPair<A, B> implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final A[] first;
    private final B[] second;

    public ArrayPair(A[] first, B[] second)
    {
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ArrayPair))
            return false;
        ArrayPair<?, ?> other = (ArrayPair<?, ?>) o;
        // Generic types are erased, so only the elements matter; two null arrays count as equal.
        return Arrays.equals(first, other.first) && Arrays.equals(second, other.second);
    }

    public int hashCode()
    {
        return 31 * Arrays.hashCode(first) + Arrays.hashCode(second);
    }
}
