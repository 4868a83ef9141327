/*
 * Converts between Date values and "yyyy/MM/dd HH:mm:ss" strings written in GMT, using two
 * formatters that the static block builds once and every synchronized method shares.
 * SimpleDateFormat keeps mutable parse state, so those methods lock on the class while they use
 * the shared formatters. Each method catches any failure and returns "" for strings or null for
 * dates instead of throwing. convertToGMT uses DateFormatUtil instead of the shared formatters, so
 * it takes no lock.
 */
package com.hs.bf.wf.util;

import com.hs.frmwk.web.util.DateFormatUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class DateUtil
{
	static Logger logger = Logger.getLogger(DateUtil.class);
	
    private static DateFormat SERVER_DATE_FORMAT = null;
    private static DateFormat SERVER_DATE_FORMAT_WITH_TIMEZONE = null;
    
    static
    {
        try
        {
            SERVER_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SERVER_DATE_FORMAT_WITH_TIMEZONE = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
            // Both formatters work in GMT, so format writes GMT wall-clock time and a string
            // without a zone is read as GMT.
            TimeZone tz = TimeZone.getTimeZone("GMT+00:00");
            SERVER_DATE_FORMAT.setTimeZone(tz);
            SERVER_DATE_FORMAT_WITH_TIMEZONE.setTimeZone(tz);
        }
        catch (Exception ex)
        {
        }
    }
    
    public static synchronized String getGMTDateStringFromLocalDateString (String localDate, String timeZoneId)
    {
		String dateString = "";
        
		try
		{					
			// The zone id is appended so the trailing "z" pattern parses the local time in that
			// zone; "10:00:00" with "GMT+02:00" comes back as "08:00:00" in GMT.
			Date date = SERVER_DATE_FORMAT_WITH_TIMEZONE.parse(new StringBuffer(localDate).append(' ').append(timeZoneId).toString());
			dateString = SERVER_DATE_FORMAT.format(date);
		}
		catch (Exception ex)
		{
		}
		
		return dateString;
    }
    
    public static synchronized String getGMTDate()
    {
		String dateString = "";
        
		try
		{
			dateString = SERVER_DATE_FORMAT.format(new Date());
		}
		catch (Exception ex)
		{
		}
		
		return dateString;
    }
    
    public static synchronized String getGMTDateStringFromLocalDate (Date localDate)
    {
		String dateString = "";
        
		try
		{
			dateString = SERVER_DATE_FORMAT.format(localDate);
		}
		catch (Exception ex)
		{
		}
		
		return dateString;
    }
    
    public static synchronized Date getLocalDateFromGMTDateString (String gmtDate)
    {
		Date dt = null;
        
		try
		{
			// The string is read as GMT, and the result is an instant that carries no zone of its
			// own.
			dt = SERVER_DATE_FORMAT.parse(gmtDate);
		}
		catch (Exception ex)
		{
		}
		
		return dt;
    }
    
    public static synchronized Date getLocalDateFromLocalDateString (String localDate, String timeZoneId)
    {
		Date dt = null;
        
		try
		{
			dt = SERVER_DATE_FORMAT_WITH_TIMEZONE.parse(new StringBuffer(localDate).append(' ').append(timeZoneId).toString());
		}
		catch (Exception ex)
		{
		}
		
		return dt;
    }
    
	public static String convertToGMT(String value, boolean isProcessVariable, String language, String timezone)
	{
        /*
         * Converts the date to a date string in the GMT time zone.
         */
        String returnVal = "";
        // A null value passes this check but fails at substring, which is caught, so it also
        // returns "".
        if ("".equals(value))
        {
            return returnVal;
        }

        try
        {
            // Keeps the first 11 characters (the date and its space) and drops characters 11 to
            // 18, the time. A value shorter than 19 characters throws here and yields "".
            value = new StringBuffer().append(value.substring(0, 11)).append(value.substring(19)).toString();
            Date[] searchdate = DateFormatUtil.getDates(value.replace('/', '-'), "yyyy-MM-dd HH:mm:ss", 1, language); 
            
            // For a positive, non-zero time zone offset the date is advanced by one day.
            if (timezone.indexOf("+") > -1 && timezone.indexOf("00:00") == -1)
            {
                Calendar cal = Calendar.getInstance();
                cal.setTime(searchdate[0]);
                cal.add(Calendar.DATE, 1);
                searchdate[0] = cal.getTime();
            }
            
            // Process variables keep slash separators; other values use hyphens.
            if(isProcessVariable)
            {
            	returnVal = DateFormatUtil.formatDate(searchdate[0], "yyyy/MM/dd HH:mm:ss", "GMT+00:00", language);
            }              
            else
            {
            	returnVal = DateFormatUtil.formatDate(searchdate[0], "yyyy-MM-dd HH:mm:ss", "GMT+00:00", language);
            }
        }
        catch (Exception e)
        {
        }
        return returnVal;
    }
}
