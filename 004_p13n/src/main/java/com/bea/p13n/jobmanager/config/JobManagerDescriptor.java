/*
 * Builds the job manager's configuration from an XML resource once and then serves it. load parses
 * the root element, reads run-interval and passes each child element to add. add makes a private
 * Startup, Timer, Interval or Calendar definition, or a top-level listener, and fills in its
 * attributes, parameters and listeners. After that, the per-kind lists and the listener list are
 * read and edited through JobManagerConfigBean. Each access locks the list it touches, and each
 * getter returns a new array, so later edits do not change an array already returned.
 */
package com.bea.p13n.jobmanager.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The job manager's descriptor: a {@code job-manager-config} element (attribute run-interval, in
 * seconds) holding job-listener elements (name, class-name) and startup-, timer-, interval- and
 * calendar-job-definition elements (name, job-class, enabled, node, web-application, group,
 * description; interval; year, month, day, hour, minute) with their job-param (name, value) and
 * job-listener elements.
 */
final class JobManagerDescriptor implements JobManagerConfigBean {
    /**
     * Counted in seconds. It stays 0 when the resource is missing or the root has no run-interval
     * attribute.
     */
    private int runInterval;
    /**
     * There is one list per kind, in document order. These lists are the monitors that lookup,
     * array, remove and createJobListener lock.
     */
    private final List<StartupJobDefinitionBean> startup = new ArrayList<StartupJobDefinitionBean>();
    private final List<TimerJobDefinitionBean> timer = new ArrayList<TimerJobDefinitionBean>();
    private final List<IntervalJobDefinitionBean> interval = new ArrayList<IntervalJobDefinitionBean>();
    private final List<CalendarJobDefinitionBean> calendar = new ArrayList<CalendarJobDefinitionBean>();
    private final List<JobListenerBean> listeners = new ArrayList<JobListenerBean>();

    /**
     * A missing resource gives an empty descriptor. Any parse failure, bad number or unknown
     * element is wrapped in IllegalStateException, and because JobManagerConfigHelper calls this
     * from a static field, that class then fails to initialise.
     */
    static JobManagerDescriptor load(String resource) {
        JobManagerDescriptor d = new JobManagerDescriptor();
        // The resource is found through this class's class loader. Try-with-resources closes the
        // stream on every path, including the early return.
        try (InputStream in = JobManagerDescriptor.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return d;
            }
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            // Read with Integer.parseInt, so "60" gives 60, while a blank, padded or non-numeric
            // value fails the whole load.
            d.runInterval = root.hasAttribute("run-interval") ? Integer.parseInt(root.getAttribute("run-interval")) : 0;
            // Only element children are passed to add; text and comments between them are skipped.
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    d.add((Element) n);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("The job manager descriptor " + resource + " cannot be read: " + e, e);
        }
        return d;
    }

    /**
     * Turns an absent attribute into null. An omitted calendar field, node or group therefore
     * stays unset, and an omitted interval reaches Integer.parseInt as null and fails.
     */
    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /**
     * A top-level job-listener becomes a descriptor listener. Any other tag must name one of the
     * four job kinds, or the load fails with IllegalArgumentException.
     */
    private void add(Element e) {
        String kind = e.getTagName();
        if (kind.equals("job-listener")) {
            createJobListener(attr(e, "name")).setClassName(attr(e, "class-name"));
            return;
        }
        BaseJobDefinition d;
        if (kind.equals("startup-job-definition")) {
            Startup s = new Startup(attr(e, "name"));
            startup.add(s);
            d = s;
        } else if (kind.equals("timer-job-definition")) {
            Timer t = new Timer(attr(e, "name"));
            // A timer interval is counted in seconds and an interval-job interval in minutes. Both
            // are required and must be whole numbers.
            t.setInterval(Integer.parseInt(attr(e, "interval")));
            timer.add(t);
            d = t;
        } else if (kind.equals("interval-job-definition")) {
            Interval i = new Interval(attr(e, "name"));
            i.setInterval(Integer.parseInt(attr(e, "interval")));
            interval.add(i);
            d = i;
        } else if (kind.equals("calendar-job-definition")) {
            // The calendar fields are stored as raw text without checks; an omitted one stays
            // null.
            Calendar c = new Calendar(attr(e, "name"));
            c.setYear(attr(e, "year"));
            c.setMonth(attr(e, "month"));
            c.setDay(attr(e, "day"));
            c.setHour(attr(e, "hour"));
            c.setMinute(attr(e, "minute"));
            calendar.add(c);
            d = c;
        } else {
            throw new IllegalArgumentException("Unknown element " + kind);
        }
        // These attributes are shared by all four kinds, so they are set through the common
        // BaseJobDefinition type once the specific object exists.
        d.setJobClass(attr(e, "job-class"));
        // The job is enabled unless the attribute is exactly "false". A missing attribute, "true"
        // or "False" all give true.
        d.setEnabled(!"false".equals(attr(e, "enabled")));
        d.setNode(attr(e, "node"));
        d.setWebApplication(attr(e, "web-application"));
        d.setGroup(attr(e, "group"));
        d.setDescription(attr(e, "description"));
        // Only direct child job-param and job-listener elements are read. A repeated name reuses
        // the first entry, so the later value or class name wins.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals("job-param")) {
                d.createJobParam(attr((Element) n, "name")).setValue(attr((Element) n, "value"));
            } else if (n instanceof Element && ((Element) n).getTagName().equals("job-listener")) {
                d.createJobListener(attr((Element) n, "name")).setClassName(attr((Element) n, "class-name"));
            }
        }
    }

    /**
     * Searches for an exact, case-sensitive match and returns the first in document order. A null
     * name matches nothing and gives null.
     */
    private static <T extends com.bea.p13n.jobmanager.JobDefinition> T lookup(List<T> list, String name) {
        synchronized (list) {
            for (T t : list) {
                if (t.getName().equals(name)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Copies the list while holding its lock, so the caller gets a snapshot that later creates or
     * destroys do not change.
     */
    private static <T> T[] array(List<T> list, T[] a) {
        synchronized (list) {
            return list.toArray(a);
        }
    }

    /**
     * Removes the first element equal to the argument. The shown definition and listener classes
     * keep Object's equals, so for them only the same object is removed.
     */
    private static void remove(List<?> list, Object o) {
        synchronized (list) {
            list.remove(o);
        }
    }

    public int getRunInterval() { return runInterval; }

    public StartupJobDefinitionBean[] getStartupJobDefinitions() { return array(startup, new StartupJobDefinitionBean[0]); }
    public TimerJobDefinitionBean[] getTimerJobDefinitions() { return array(timer, new TimerJobDefinitionBean[0]); }
    public IntervalJobDefinitionBean[] getIntervalJobDefinitions() { return array(interval, new IntervalJobDefinitionBean[0]); }
    public CalendarJobDefinitionBean[] getCalendarJobDefinitions() { return array(calendar, new CalendarJobDefinitionBean[0]); }

    public StartupJobDefinitionBean lookupStartupJobDefinition(String name) { return lookup(startup, name); }
    public TimerJobDefinitionBean lookupTimerJobDefinition(String name) { return lookup(timer, name); }
    public IntervalJobDefinitionBean lookupIntervalJobDefinition(String name) { return lookup(interval, name); }
    public CalendarJobDefinitionBean lookupCalendarJobDefinition(String name) { return lookup(calendar, name); }

    public void destroyStartupJobDefinition(StartupJobDefinitionBean bean) { remove(startup, bean); }
    public void destroyTimerJobDefinition(TimerJobDefinitionBean bean) { remove(timer, bean); }
    public void destroyIntervalJobDefinition(IntervalJobDefinitionBean bean) { remove(interval, bean); }
    public void destroyCalendarJobDefinition(CalendarJobDefinitionBean bean) { remove(calendar, bean); }

    public JobListenerBean[] getJobListeners() { return array(listeners, new JobListenerBean[0]); }

    /**
     * Follows the same first-match rule as lookup, but searches only top-level listeners, not
     * those nested in a job definition.
     */
    public JobListenerBean lookupJobListener(String name) {
        synchronized (listeners) {
            for (JobListenerBean l : listeners) {
                if (l.getName().equals(name)) {
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * Always appends a new entry, even when the name is already taken, so duplicate top-level
     * listeners in the file are all kept. lookupJobListener then returns the earliest one.
     */
    public JobListenerBean createJobListener(String name) {
        JobListenerBean l = new JobListenerDefinition(name);
        synchronized (listeners) {
            listeners.add(l);
        }
        return l;
    }

    public void destroyJobListener(JobListenerBean bean) { remove(listeners, bean); }

    /** The descriptor's kinds of job: not AbstractJobDefinition, which marks the database's. */
    private static final class Startup extends BaseJobDefinition implements StartupJobDefinitionBean {
        Startup(String name) { super(name); }
    }

    /**
     * The interval is in seconds, matching the database TimerJobDefinition.
     */
    private static final class Timer extends BaseJobDefinition implements TimerJobDefinitionBean {
        private int interval;
        Timer(String name) { super(name); }
        public int getInterval() { return interval; }
        public void setInterval(int seconds) { interval = seconds; }
    }

    /**
     * The interval is in minutes, matching the database IntervalJobDefinition.
     */
    private static final class Interval extends BaseJobDefinition implements IntervalJobDefinitionBean {
        private int interval;
        Interval(String name) { super(name); }
        public int getInterval() { return interval; }
        public void setInterval(int minutes) { interval = minutes; }
    }

    /**
     * Holds the same five text fields as CalendarJobDefinition, without a database job type.
     */
    private static final class Calendar extends BaseJobDefinition implements CalendarJobDefinitionBean {
        private String year, month, day, hour, minute;
        Calendar(String name) { super(name); }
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
}
