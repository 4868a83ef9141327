package com.bea.p13n.util.lease;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.naming.NamingException;

import com.bea.p13n.util.JndiHelper;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.guid.GuidManager;

/**
 * Leases kept in the table P13N_LEASE (LEASE_NAME, OWNER, CREATE_TIME, EXPIRE_TIME) of the data
 * source p13n.leaseDataSource, so that they hold across the servers that share it. A lease lasts
 * {@link #LEASE_PERIOD} ms; a renewable one is renewed while it is held, so it ends only when it is
 * released or its holder dies. An expired lease is free for the next holder.
 */
public final class LeaseManager {
    public static final String DATA_SOURCE = "p13n.leaseDataSource";
    static final long LEASE_PERIOD = 30000;
    private static final Debug debug = Debug.getInstance(LeaseManager.class);
    private static final LeaseManager INSTANCE = new LeaseManager();
    private final List<Lease> renewed = new CopyOnWriteArrayList<Lease>();
    private final ScheduledExecutorService renewer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "LeaseRenewer");
        t.setDaemon(true);
        return t;
    });

    private LeaseManager() {
        renewer.scheduleWithFixedDelay(this::renew, LEASE_PERIOD / 3, LEASE_PERIOD / 3, TimeUnit.MILLISECONDS);
    }

    public static LeaseManager getInstance() {
        return INSTANCE;
    }

    public Lease obtainLease(String name, boolean renewable) throws LeaseManagerUnavailable {
        return obtainLease(name, renewable, false);
    }

    /**
     * Takes the named lease. When another holder has it, waits up to one lease period if asked to,
     * and otherwise (or when the wait ends) returns an invalid lease.
     */
    public Lease obtainLease(String name, boolean renewable, boolean wait) throws LeaseManagerUnavailable {
        long giveUp = System.currentTimeMillis() + (wait ? LEASE_PERIOD : 0);
        String owner = GuidManager.generateGuid("");
        while (true) {
            long now = System.currentTimeMillis();
            try (Connection c = connection()) {
                if (take(c, name, owner, now)) {
                    Lease lease = new Lease(this, name, owner, now, now + LEASE_PERIOD, renewable);
                    if (renewable) {
                        renewed.add(lease);
                    }
                    debug.out("Obtained ", lease);
                    return lease;
                }
            } catch (SQLException e) {
                throw new LeaseManagerUnavailable(e);
            }
            if (System.currentTimeMillis() >= giveUp) {
                return new Lease(this, name, null, now, 0, false);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return new Lease(this, name, null, now, 0, false);
            }
        }
    }

    /** The lease of that name as its row stands, or null when nobody holds it. */
    public Lease getLeaseByName(String name) throws LeaseManagerUnavailable {
        List<Lease> l = query("SELECT LEASE_NAME, OWNER, CREATE_TIME, EXPIRE_TIME FROM P13N_LEASE WHERE LEASE_NAME = ?", name);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The leases held now, by any holder. */
    public ArrayList<Lease> getAllActiveLeases() throws LeaseManagerUnavailable {
        return query("SELECT LEASE_NAME, OWNER, CREATE_TIME, EXPIRE_TIME FROM P13N_LEASE WHERE EXPIRE_TIME > ?",
                System.currentTimeMillis());
    }

    private ArrayList<Lease> query(String sql, Object param) throws LeaseManagerUnavailable {
        ArrayList<Lease> result = new ArrayList<Lease>();
        try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setObject(1, param);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(new Lease(this, rs.getString(1), rs.getString(2), rs.getLong(3), rs.getLong(4), false));
                }
            }
        } catch (SQLException e) {
            throw new LeaseManagerUnavailable(e);
        }
        return result;
    }

    /** Takes over an expired row, or inserts a new one; false when the lease is held. */
    private static boolean take(Connection c, String name, String owner, long now) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(
                "UPDATE P13N_LEASE SET OWNER = ?, CREATE_TIME = ?, EXPIRE_TIME = ? WHERE LEASE_NAME = ? AND EXPIRE_TIME <= ?")) {
            ps.setString(1, owner);
            ps.setLong(2, now);
            ps.setLong(3, now + LEASE_PERIOD);
            ps.setString(4, name);
            ps.setLong(5, now);
            if (ps.executeUpdate() == 1) {
                return true;
            }
        }
        try (PreparedStatement ps = c.prepareStatement(
                "INSERT INTO P13N_LEASE (LEASE_NAME, OWNER, CREATE_TIME, EXPIRE_TIME) VALUES (?, ?, ?, ?)")) {
            ps.setString(1, name);
            ps.setString(2, owner);
            ps.setLong(3, now);
            ps.setLong(4, now + LEASE_PERIOD);
            return ps.executeUpdate() == 1;
        } catch (SQLException e) {
            if (e.getSQLState() != null && e.getSQLState().startsWith("23")) {
                return false; // the row is there: another holder has the lease
            }
            throw e;
        }
    }

    void release(Lease lease) {
        renewed.remove(lease);
        try (Connection c = connection();
             PreparedStatement ps = c.prepareStatement("DELETE FROM P13N_LEASE WHERE LEASE_NAME = ? AND OWNER = ?")) {
            ps.setString(1, lease.getName());
            ps.setString(2, lease.getOwner());
            ps.executeUpdate();
        } catch (SQLException e) {
            debug.out("Release failed: ", e);
        }
    }

    private void renew() {
        long expire = System.currentTimeMillis() + LEASE_PERIOD;
        for (Lease lease : renewed) {
            try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(
                    "UPDATE P13N_LEASE SET EXPIRE_TIME = ? WHERE LEASE_NAME = ? AND OWNER = ?")) {
                ps.setLong(1, expire);
                ps.setString(2, lease.getName());
                ps.setString(3, lease.getOwner());
                if (lease.isRenewable() && ps.executeUpdate() == 1) {
                    lease.setExpireTime(expire);
                } else {
                    renewed.remove(lease);
                }
            } catch (SQLException e) {
                debug.out("Renewal failed: ", e);
            }
        }
    }

    private static Connection connection() throws SQLException {
        try {
            Connection c = JndiHelper.lookupDataSource(DATA_SOURCE).getConnection();
            c.setAutoCommit(true);
            return c;
        } catch (NamingException e) {
            throw new SQLException("No data source " + DATA_SOURCE, e);
        }
    }
}
