/*
 * Holds a point in time as milliseconds since the epoch, taken from the clock or from a JDBC
 * Timestamp, and gives it back as a Timestamp or as an ISO-8601 UTC string; the value never
 * changes after construction.
 */
package com.bea.p13n.xml.schema;

import java.sql.Timestamp;
import java.time.Instant;

/** An instant of time, written as XML Schema's dateTime in UTC (for example 2024-05-01T10:00:00.250Z). */
public class TimeInstant implements Cloneable {
    private final long millis;

    protected TimeInstant(long millis) {
        this.millis = millis;
    }

    /** Now. */
    public static TimeInstant createTimeInstant() {
        return new TimeInstant(System.currentTimeMillis());
    }

    public static TimeInstant createTimeInstant(Timestamp timestamp) {
        return new TimeInstant(timestamp.getTime());
    }

    public Timestamp toTimestamp() {
        return new Timestamp(millis);
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here.
            throw new AssertionError(e);
        }
    }

    public String toString() {
        // Instant.toString leaves out a zero fraction, so 1000 ms prints as 1970-01-01T00:00:01Z.
        return Instant.ofEpochMilli(millis).toString();
    }
}
