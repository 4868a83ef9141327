package com.bea.p13n.management;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the files of a directory that a filter picks and tells its handler of each file that
 * appears or changes (by modification time), every few seconds while it is enabled.
 */
public class ApplicationFilePoller {
    /** Told of a file that appeared or changed. */
    public interface FileChangeHandler {
        void fileChanged(File file);
    }

    static final long INTERVAL = 5000;

    private final File directory;
    private final FileChangeHandler handler;
    private final FilenameFilter filter;
    private final boolean recursive;
    private final Map<File, Long> seen = new HashMap<File, Long>();
    private Timer timer;

    ApplicationFilePoller(File directory, FileChangeHandler handler, FilenameFilter filter,
                          boolean recursive, boolean notifyExisting) {
        this.directory = directory;
        this.handler = handler;
        this.filter = filter;
        this.recursive = recursive;
        if (!notifyExisting) {
            scan(directory, false);
        }
    }

    public synchronized void enable() {
        if (timer == null) {
            timer = new Timer("ApplicationFilePoller " + directory, true);
            timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        poll();
                    } catch (RuntimeException e) {
                        // A failing handler must not stop later polls.
                    }
                }
            }, 0, INTERVAL);
        }
    }

    public synchronized void close() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Looks at the files once and tells the handler of those that appeared or changed. */
    public synchronized void poll() {
        scan(directory, true);
    }

    private void scan(File dir, boolean notify) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    scan(file, notify);
                }
            } else if (filter == null || filter.accept(dir, file.getName())) {
                Long last = seen.put(file, file.lastModified());
                if (notify && (last == null || last != file.lastModified())) {
                    handler.fileChanged(file);
                }
            }
        }
    }
}
