package com.bea.netuix.util;

import java.util.Set;

/**
 * Remembers the one-time events (such as a deprecation message) that already happened.
 */
public class AlreadyHappened
{
    private static final AlreadyHappened instance = new AlreadyHappened();

    private final Set<String> happened = new ConcurrentHashSet<String>();

    public static AlreadyHappened getInstance()
    {
        return instance;
    }

    /**
     * Returns false the first time it is asked about the event, true every time after.
     */
    public boolean alreadyHappened(String event)
    {
        return !happened.add(event);
    }
}
