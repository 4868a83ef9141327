/*
 * Runs each commonj timer as a task on a two-thread daemon scheduled executor; while suspended,
 * runs that fall due return at once and are dropped, not made up on resume.
 */
package weblogic.timers.internal;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import commonj.timers.Timer;
import commonj.timers.TimerListener;
import commonj.timers.TimerManager;

/**
 * Stand-in for the application server's commonj timer manager, over a JDK scheduled executor. The
 * timers run with the class loader of the thread that made the manager (the application's).
 */
public class TimerManagerImpl implements TimerManager {
    private static final Logger LOG = Logger.getLogger(TimerManagerImpl.class.getName());
    private final ScheduledThreadPoolExecutor executor;
    private volatile boolean suspended;

    public TimerManagerImpl(String name) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        executor = new ScheduledThreadPoolExecutor(2, r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            t.setContextClassLoader(loader);
            return t;
        });
    }

    private Timer start(TimerListener listener, long delay, long period, boolean fixedRate) {
        if (executor.isShutdown()) {
            throw new IllegalStateException("The timer manager is stopped");
        }
        TimerImpl timer = new TimerImpl(listener, period);
        Runnable run = () -> {
            if (suspended) {
                return;
            }
            try {
                listener.timerExpired(timer);
            } catch (Throwable t) {
                LOG.log(Level.WARNING, "Timer listener " + listener + " failed", t);
            }
        };
        long d = Math.max(0, delay);
        timer.future = period <= 0 ? executor.schedule(run, d, TimeUnit.MILLISECONDS)
                : fixedRate ? executor.scheduleAtFixedRate(run, d, period, TimeUnit.MILLISECONDS)
                : executor.scheduleWithFixedDelay(run, d, period, TimeUnit.MILLISECONDS);
        return timer;
    }

    private static long until(Date d) {
        return d.getTime() - System.currentTimeMillis();
    }

    public Timer schedule(TimerListener l, long delay) { return start(l, delay, 0, false); }
    public Timer schedule(TimerListener l, long delay, long period) { return start(l, delay, period, false); }
    public Timer schedule(TimerListener l, Date first) { return start(l, until(first), 0, false); }
    public Timer schedule(TimerListener l, Date first, long period) { return start(l, until(first), period, false); }
    public Timer scheduleAtFixedRate(TimerListener l, long delay, long period) { return start(l, delay, period, true); }
    public Timer scheduleAtFixedRate(TimerListener l, Date first, long period) { return start(l, until(first), period, true); }

    public void suspend() { suspended = true; }
    public void resume() { suspended = false; }
    /**
     * Always false in this stub, because suspend only sets the flag and never waits for listeners
     * already running, whereas under commonj suspension can still be in progress.
     */
    public boolean isSuspending() { return false; }
    public boolean isSuspended() { return suspended; }
    /**
     * Ignores the timeout and does not wait for running listeners; it only reports the flag, where
     * commonj blocks up to the timeout for them to finish.
     */
    public boolean waitForSuspend(long timeout) { return suspended; }
    public void stop() { executor.shutdownNow(); }
    public boolean isStopping() { return executor.isShutdown() && !executor.isTerminated(); }
    public boolean isStopped() { return executor.isTerminated(); }

    public boolean waitForStop(long timeout) throws InterruptedException {
        return executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
    }

    private static final class TimerImpl implements Timer {
        private final TimerListener listener;
        private final long period;
        private volatile ScheduledFuture<?> future;

        TimerImpl(TimerListener listener, long period) {
            this.listener = listener;
            this.period = period;
        }

        public boolean cancel() {
            ScheduledFuture<?> f = future;
            return f != null && f.cancel(false);
        }

        public long getPeriod() {
            return period;
        }

        public long getScheduledExecutionTime() {
            return System.currentTimeMillis() + future.getDelay(TimeUnit.MILLISECONDS);
        }

        public TimerListener getTimerListener() {
            return listener;
        }
    }
}
