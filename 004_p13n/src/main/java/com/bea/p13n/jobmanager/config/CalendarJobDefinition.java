/*
 * Holds a calendar job kept in the database. The five schedule fields are stored as they are set,
 * with no parsing or checking here. The name, node, parameters and listeners come from
 * BaseJobDefinition.
 */
package com.bea.p13n.jobmanager.config;

/** A calendar job kept in the database. */
public class CalendarJobDefinition extends AbstractJobDefinition implements CalendarJobDefinitionBean {
    /**
     * Each field is null when unset. A set value is the text that the calendar checks of
     * JobManagerDescriptorValidator parse and test against a range.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;

    public CalendarJobDefinition(String name) {
        super(name);
    }

    public JOB_TYPE getJobType() {
        return JOB_TYPE.CALENDAR;
    }

    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }
    public String getDay() { return day; }
    public void setDay(String day) { this.day = day; }
    public String getHour() { return hour; }
    public void setHour(String hour) { this.hour = hour; }
    public String getMinute() { return minute; }
    public void setMinute(String minute) { this.minute = minute; }
}
