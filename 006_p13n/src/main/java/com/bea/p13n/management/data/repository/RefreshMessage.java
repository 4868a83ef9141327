package com.bea.p13n.management.data.repository;

/**
 * Asks a repository to refresh its persistence manager and, when it notifies, to sync the
 * repositories of its groups with its items in the mode (a synchronizer's name).
 */
public class RefreshMessage extends Message {
    private final String mode;
    private final boolean notify;

    public RefreshMessage(String mode, boolean notify) {
        this.mode = mode;
        this.notify = notify;
    }

    public String getMode() {
        return mode;
    }

    public boolean isNotify() {
        return notify;
    }
}
