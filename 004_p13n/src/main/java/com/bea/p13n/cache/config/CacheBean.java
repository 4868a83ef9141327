package com.bea.p13n.cache.config;

/** A cache of the cache descriptor: its size, the time its entries live (ms) and whether it is on. */
public class CacheBean {
    private final String name;
    private int maxEntries;
    private long timeToLive;
    private boolean enabled;

    CacheBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMaxEntries(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String toString() {
        return "CacheBean[" + name + ", max " + maxEntries + ", ttl " + timeToLive + ", " + (enabled ? "on" : "off") + "]";
    }
}
