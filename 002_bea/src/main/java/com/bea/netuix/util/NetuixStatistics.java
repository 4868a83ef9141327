/*
 * Keeps one shared instance whose public timing lists are each wrapped by
 * Collections.synchronizedList: single calls such as add are thread-safe, but iterating over a
 * list needs a lock on that list.
 */
package com.bea.netuix.util;

import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Timings (in seconds) that the framework gathers while its debug switch
 * ({@code debug.com.bea.netuix.util.NetuixStatistics}) is on.
 */
public class NetuixStatistics
{
    public static final Debug DEBUG = Debug.getInstance(NetuixStatistics.class);

    /**
     * Created eagerly, and returned by getInstance.
     */
    private static final NetuixStatistics instance = new NetuixStatistics();

    public final List<Double> servletServiceTimes = Collections.synchronizedList(new ArrayList<Double>());
    public final List<Double> ajaxTimes = Collections.synchronizedList(new ArrayList<Double>());
    public final List<Double> metaControlTreeCreationTimes = Collections.synchronizedList(new ArrayList<Double>());

    public static NetuixStatistics getInstance()
    {
        return instance;
    }
}
