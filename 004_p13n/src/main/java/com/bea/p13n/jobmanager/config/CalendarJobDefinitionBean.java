package com.bea.p13n.jobmanager.config;

import com.bea.p13n.jobmanager.JobDefinition;

/** A job that runs at a calendar minute; an unset field matches any value (the minute: 0). */
public interface CalendarJobDefinitionBean extends JobDefinition {
    String getYear();
    void setYear(String year);
    String getMonth();
    void setMonth(String month);
    String getDay();
    void setDay(String day);
    String getHour();
    void setHour(String hour);
    String getMinute();
    void setMinute(String minute);
}
