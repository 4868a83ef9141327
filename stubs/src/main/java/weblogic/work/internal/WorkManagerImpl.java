/*
 * Runs each commonj work on a cached pool of daemon threads, firing accepted, started and
 * completed events to the listener and waking waiters on each item; no work is rejected through an
 * event, and a failure reaches callers only in the completed event.
 */
package weblogic.work.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import commonj.work.Work;
import commonj.work.WorkEvent;
import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkListener;
import commonj.work.WorkManager;

/**
 * Stand-in for the application server's commonj work manager, over a JDK thread pool. The work runs
 * with the class loader of the thread that made the manager (the application's).
 */
public class WorkManagerImpl implements WorkManager {
    private final ExecutorService executor;

    public WorkManagerImpl(String name) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            t.setContextClassLoader(loader);
            return t;
        });
    }

    public WorkItem schedule(Work work) {
        return schedule(work, null);
    }

    public WorkItem schedule(Work work, WorkListener listener) {
        Item item = new Item(work, listener);
        item.event(WorkEvent.WORK_ACCEPTED, null);
        executor.execute(() -> {
            item.event(WorkEvent.WORK_STARTED, null);
            WorkException failure = null;
            try {
                work.run();
            } catch (Throwable t) {
                failure = new WorkException(t);
            }
            item.event(WorkEvent.WORK_COMPLETED, failure);
        });
        return item;
    }

    public boolean waitForAll(Collection items, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        for (Object o : items) {
            if (!((Item) o).await(timeout == INDEFINITE ? -1 : Math.max(0, end - System.currentTimeMillis()))) {
                return false;
            }
        }
        return true;
    }

    public Collection waitForAny(Collection items, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            Collection<Object> done = new ArrayList<Object>();
            for (Object o : items) {
                if (((Item) o).getStatus() == WorkEvent.WORK_COMPLETED) {
                    done.add(o);
                }
            }
            if (!done.isEmpty() || (timeout != INDEFINITE && System.currentTimeMillis() >= end)) {
                return done;
            }
            Thread.sleep(10);
        }
    }

    /** Stops the threads: running work is interrupted, and has up to ten seconds to end. */
    public void stop() throws InterruptedException {
        executor.shutdownNow();
        executor.awaitTermination(10, TimeUnit.SECONDS);
    }

    private static final class Item implements WorkItem {
        private final Work work;
        private final WorkListener listener;
        private int status;

        Item(Work work, WorkListener listener) {
            this.work = work;
            this.listener = listener;
        }

        void event(int type, WorkException exception) {
            synchronized (this) {
                status = type;
                notifyAll();
            }
            if (listener == null) {
                return;
            }
            WorkEvent e = new WorkEvent() {
                public int getType() { return type; }
                public WorkItem getWorkItem() { return Item.this; }
                public WorkException getException() { return exception; }
            };
            switch (type) {
            case WorkEvent.WORK_ACCEPTED: listener.workAccepted(e); break;
            case WorkEvent.WORK_STARTED: listener.workStarted(e); break;
            default: listener.workCompleted(e);
            }
        }

        synchronized boolean await(long timeout) throws InterruptedException {
            long end = System.currentTimeMillis() + timeout;
            while (status != WorkEvent.WORK_COMPLETED) {
                long left = end - System.currentTimeMillis();
                if (timeout >= 0 && left <= 0) {
                    return false;
                }
                wait(timeout < 0 ? 0 : left);
            }
            return true;
        }

        /**
         * Returns the work whether or not it has completed and never throws, where commonj gives
         * null before completion and throws the WorkException of a work that failed.
         */
        public synchronized Work getResult() {
            return work;
        }

        public synchronized int getStatus() {
            return status;
        }

        public int compareTo(Object o) {
            return Integer.compare(System.identityHashCode(this), System.identityHashCode(o));
        }
    }
}
