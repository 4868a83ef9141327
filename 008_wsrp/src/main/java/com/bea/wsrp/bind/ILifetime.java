package com.bea.wsrp.bind;

import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * How long the producer keeps something (an export, a registration): the producer's current time,
 * when it ends and how often the consumer should refresh it. Nil while no current time is set.
 */
public interface ILifetime {

    boolean isNil();

    XMLGregorianCalendar getCurrentTime();

    void setCurrentTime(XMLGregorianCalendar currentTime);

    XMLGregorianCalendar getTerminationTime();

    void setTerminationTime(XMLGregorianCalendar terminationTime);

    Duration getRefreshDuration();

    void setRefreshDuration(Duration refreshDuration);
}
