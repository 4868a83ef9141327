package com.bea.netuix.nf.concurrency;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Threads on which the lifecycle walks the subtrees of forked controls.
 */
public interface IControlTreeWalkerPool
{
    <T> Future<T> submit(Callable<T> walk);

    void shutdown();
}
