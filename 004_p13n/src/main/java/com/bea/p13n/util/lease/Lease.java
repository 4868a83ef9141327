package com.bea.p13n.util.lease;

/**
 * A named lease: while it is valid no other holder, in this process or another one on the same
 * database, holds a lease of that name.
 */
public class Lease {
    private final LeaseManager manager;
    private final String name;
    private final String owner;
    private final long createTime;
    private final boolean renewable;
    private volatile long expireTime;
    private volatile boolean released;

    Lease(LeaseManager manager, String name, String owner, long createTime, long expireTime, boolean renewable) {
        this.manager = manager;
        this.name = name;
        this.owner = owner;
        this.createTime = createTime;
        this.expireTime = expireTime;
        this.renewable = renewable;
    }

    public String getName() {
        return name;
    }

    /** When the holder took the lease (ms). */
    public long getCreateTime() {
        return createTime;
    }

    public boolean isValid() {
        return owner != null && !released && expireTime > System.currentTimeMillis();
    }

    /** Gives the lease up; an invalid lease is left as it is. */
    public void release() {
        if (owner != null && !released) {
            released = true;
            manager.release(this);
        }
    }

    String getOwner() {
        return owner;
    }

    boolean isRenewable() {
        return renewable && !released;
    }

    void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String toString() {
        return "Lease[" + name + (isValid() ? ", valid" : ", invalid") + "]";
    }
}
