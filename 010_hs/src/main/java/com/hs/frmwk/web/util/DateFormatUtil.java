package com.hs.frmwk.web.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Date parsing and formatting in a pattern, a time zone and a language. */
public class DateFormatUtil {

	/**
	 * The first count dates of value, separated by '~', each read with pattern; a date shorter
	 * than the pattern (a day without its time) is read with the pattern cut to its length.
	 */
	public static Date[] getDates(String value, String pattern, int count, String language) throws ParseException {
		String[] parts = value.split("~");
		Date[] dates = new Date[Math.min(count, parts.length)];
		for (int i = 0; i < dates.length; i++) {
			String s = parts[i].trim();
			String p = s.length() < pattern.length() ? pattern.substring(0, s.length()) : pattern;
			dates[i] = new SimpleDateFormat(p, locale(language)).parse(s);
		}
		return dates;
	}

	public static String formatDate(Date date, String pattern, String timeZoneID, String language) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, locale(language));
		f.setTimeZone(TimeZone.getTimeZone(timeZoneID));
		return f.format(date);
	}

	private static Locale locale(String language) {
		return language == null || language.length() == 0 ? Locale.getDefault() : new Locale(language);
	}
}
