/*
 * Checks one value at a time before it is stored. Text checks measure length, and a required value
 * must also have a non-blank character. Calendar checks parse the text as a whole number and test
 * whether it falls in a range. Each check returns normally when the value passes and throws
 * IllegalArgumentException with the reason when it fails.
 */
package com.bea.p13n.jobmanager.config;

/**
 * The rules a job definition must keep to be stored: each check throws IllegalArgumentException
 * with the reason. Names and class names are 1 to 255 characters; other texts at most 255.
 */
public final class JobManagerDescriptorValidator {
    private static final int MAX = 255;

    private JobManagerDescriptorValidator() {}

    private static void required(String what, String value) {
        // Blankness is judged after trimming, but the length limit counts the untrimmed text. So "
        // " fails, and so do 255 letters followed by one space, which make 256 characters.
        if (value == null || value.trim().length() == 0 || value.length() > MAX) {
            throw new IllegalArgumentException(what + " must have 1 to " + MAX + " characters: " + value);
        }
    }

    /**
     * Null passes. Only the length is limited, so an empty or blank value is accepted.
     */
    private static void optional(String what, String value) {
        if (value != null && value.length() > MAX) {
            throw new IllegalArgumentException(what + " must have at most " + MAX + " characters");
        }
    }

    /**
     * Null means unset and passes. The value is trimmed before parsing, so " 7 " counts as 7,
     * while "7a" is rejected as not a number.
     */
    private static void range(String what, String value, int min, int max) {
        if (value == null) {
            return;
        }
        int v;
        try {
            v = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(what + " is not a number: " + value);
        }
        // Both bounds count as valid: for the minute, 0 and 59 pass and 60 fails.
        if (v < min || v > max) {
            throw new IllegalArgumentException(what + " must be from " + min + " to " + max + ": " + value);
        }
    }

    public static void validateName(String name) { required("The job name", name); }
    public static void validateJobClass(String jobClass) { required("The job class", jobClass); }
    public static void validateGroup(String group) { optional("The job group", group); }
    public static void validateDescription(String description) { optional("The job description", description); }
    public static void validateNode(String node) { optional("The job node", node); }
    public static void validateWebApplication(String webApplication) { optional("The web application", webApplication); }
    public static void validateListenerName(String name) { required("The listener name", name); }
    public static void validateListerClassName(String className) { required("The listener class", className); }
    public static void validateParamName(String name) { required("The parameter name", name); }
    public static void validateParamValue(String value) { optional("The parameter value", value); }

    /** Minutes, at least 1. */
    public static void validateIntervalInterval(int minutes) {
        // Zero and negative values fail; there is no upper limit.
        if (minutes < 1) throw new IllegalArgumentException("The interval must be at least 1 minute: " + minutes);
    }

    /** Seconds, at least 1. */
    public static void validateTimerInterval(int seconds) {
        if (seconds < 1) throw new IllegalArgumentException("The timer interval must be at least 1 second: " + seconds);
    }

    /**
     * The day is checked only against 1 to 31, never against the month, so day 31 and month 2 each
     * pass their own check.
     */
    public static void validateCalendarYear(String year) { range("The year", year, 1970, 9999); }
    public static void validateCalendarMonth(String month) { range("The month", month, 1, 12); }
    public static void validateCalendarDay(String day) { range("The day", day, 1, 31); }
    public static void validateCalendarHour(String hour) { range("The hour", hour, 0, 23); }
    public static void validateCalendarMinute(String minute) { range("The minute", minute, 0, 59); }
}
