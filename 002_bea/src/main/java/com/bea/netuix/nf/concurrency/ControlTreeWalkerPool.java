/*
 * Runs forked subtree walks on a fixed-size executor whose threads are daemons, so queued or
 * running walks do not keep the JVM alive at exit.
 */
package com.bea.netuix.nf.concurrency;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool of daemon threads, as many as the machine has processors, for forked subtree walks.
 */
public class ControlTreeWalkerPool implements IControlTreeWalkerPool
{
    /**
     * Static, so thread numbers keep counting across every pool in the JVM and names stay
     * distinct.
     */
    private static final AtomicInteger count = new AtomicInteger();

    private final ExecutorService executor;

    public ControlTreeWalkerPool()
    {
        this(Runtime.getRuntime().availableProcessors());
    }

    /**
     * Executors.newFixedThreadPool rejects a count below one with IllegalArgumentException.
     */
    public ControlTreeWalkerPool(int threads)
    {
        executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            public Thread newThread(Runnable r)
            {
                Thread thread = new Thread(r, "ControlTreeWalker-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public <T> Future<T> submit(Callable<T> walk)
    {
        return executor.submit(walk);
    }

    /**
     * Walks already submitted still finish, but any submit after this is rejected by the executor.
     */
    public void shutdown()
    {
        executor.shutdown();
    }
}
