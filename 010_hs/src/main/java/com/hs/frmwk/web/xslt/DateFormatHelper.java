package com.hs.frmwk.web.xslt;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Helper class to format date in different formats.
 * Also, can be used as a JavaBean in a JSP for formatting date in JSTL.
 * 
 */
public class DateFormatHelper
        implements Serializable, HttpSessionBindingListener {
   /**
    * The two pattern strings are the serialized state of this bean. The default source pattern
    * ends in " z", so input must carry a zone after a space, such as GMT or PST.
    */
   private String sourceDateFormatString = "yyyy/MM/dd HH:mm:ss z";
   private String targetDateFormatString = "yyyy/MM/dd HH:mm:ss";

   /**
    * Transient formatters are null after deserialization; formatDateString and setZoneID rebuild
    * them from the pattern strings.
    */
   private transient SimpleDateFormat sourceDateFormat = null;
   private transient SimpleDateFormat targetDateFormat = null;

   private String zoneID = "GMT";

   /**
    * Default constructor.
    */
   public DateFormatHelper() {
      sourceDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
      targetDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
   }

   /**
    * Sets the source format of the date.
    *
    * @param sourceFormat  the date format pattern of the parsed date
    * @throws IllegalArgumentException if the date format pattern is illegal
    * @see java.text.SimpleDateFormat
    */
   public void setSourceFormat(String sourceFormat)
   {
      // Rebuilds only when the pattern changes. The field is updated after the constructor
      // succeeds, so a pattern that throws IllegalArgumentException leaves the previous formatter
      // and pattern in place.
      if (!sourceDateFormatString.equals(sourceFormat))
      {
         sourceDateFormat = new SimpleDateFormat(sourceFormat);
         sourceDateFormatString = sourceFormat;
      }
   }

   /**
    * Returns the source format of the date.
    *
    * @return the date format pattern of the parsed date.
    */
   public String getSourceFormat() {
      return sourceDateFormatString;
   }

   /**
    * Sets the target format of the date.
    *
    * @param targetFormat  the target date format
    * @throws IllegalArgumentException if the date format pattern is illegal
    * @see java.text.SimpleDateFormat
    */
   public void setTargetFormat(String targetFormat)
   {
      // Same rule as setSourceFormat. A new target formatter starts in the JVM default zone, not
      // in zoneID.
      if (!targetDateFormatString.equals(targetFormat))
      {
         targetDateFormat = new SimpleDateFormat(targetFormat);
         targetDateFormatString = targetFormat;
      }
   }

   /**
    * Returns the target format of the date.
    *
    * @return the date format pattern
    */
   public String getTargetFormat() {
      return targetDateFormatString;
   }

   /**
    * Sets the timezone ID for creating a TimeZone object
    * for converting the date.
    *
    * @param zoneID  the ID for a TimeZone, either an abbreviation
    *                such as "PST", a full name such as "America/Los_Angeles",
    *                or a custom ID such as "GMT-8:00"
    * @see SimpleTimeZone
    */
   public void setZoneID(String zoneID) {
      // The formatter may be null after deserialization.
      if (null == targetDateFormat) {
         targetDateFormat = new SimpleDateFormat(targetDateFormatString);
      }

      // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a misspelled ID
      // silently formats in GMT.
      targetDateFormat.setTimeZone(TimeZone.getTimeZone(zoneID));
      this.zoneID = zoneID;
   }

   /**
    * Gets the timezone ID.
    *
    * @return the ID for a TimeZone.
    */
   public String getZoneID() {
      return zoneID;
   }

   /**
    * Formats the date.
    * Internally, a SimpleDateFormat for parsing the date
    * from (sourceFormat) to Date is used, and then
    * another SimpleDateFormat for formatting the date
    * from date obejct to (targetFormat) string.
    *
    * @param  sourceDate  the date string to be formatted
    * @return the converted new date format, or empty string
    * if the source date is illegal in format.
    * @see java.text.SimpleDateFormat#parse
    */
   public String formatDateString(String sourceDate)
   {
      // Every failure, including null or unparsable input, yields this empty string, so callers
      // cannot tell bad input from a failed format.
      String dateString = "";

      if (null == sourceDateFormat)
      {
         sourceDateFormat = new SimpleDateFormat(sourceDateFormatString);
      }

      if (null == targetDateFormat)
      {
         targetDateFormat = new SimpleDateFormat(targetDateFormatString);
      }

      try {
         // parse(String) reads from the start of the text and may ignore trailing characters after
         // a match.
         Date date = sourceDateFormat.parse(sourceDate);
         dateString = targetDateFormat.format(date);
      } catch (Exception e) {
         // do nothing
      }

      return dateString;
   }


   /**
    * Formats the date from source format and
    * converts to target format, with the date
    * in source format and the target TimeZone
    * specified in parameters.
    *
    * @param  sourceDate the date to be formatted
    * @param  zoneID  the TimeZone ID
    * @return the converted new date format, or empty string
    * if the source date is illegal in format.
    * @see java.text.SimpleDateFormat#parse
    */
   public String formatDateString(String sourceDate, String zoneID) {
      // concatenate sourceDate with zoneID
      StringBuffer sb = new StringBuffer(20);
      // Appends the zone after one space to fill the trailing " z" of the source pattern. For
      // example, a date-time string plus "PST" is read as Pacific time and then written in the
      // target zone. This works only while the source pattern ends in " z".
      sb.append(sourceDate);
      sb.append(' ');
      sb.append(zoneID);

      return formatDateString(sb.toString());
   }


   /**
    * Formats the date from a source format to a target format, with the date
    * in the source format and the target TimeZone
    * specified in parameters.
    *
    * @param  sourceDate - date to be formatted
    * @param  zoneID - the TimeZone ID
    * @return the converted new date format, or null
     * if the source date is illegal in format.
    * @see java.text.SimpleDateFormat#parse 
    */
   public String format(String sourceDate, String sourceFormat,
                        String targetFormat, String zoneID) {
      // Uses fresh formatters, so the bean's own patterns and zone are not changed. A parse
      // failure returns null here, while formatDate returns "" on its own failure.
      try {
         SimpleDateFormat sourceFormatter = new SimpleDateFormat(sourceFormat);
         Date             date = sourceFormatter.parse(sourceDate);

         return formatDate(date, targetFormat, zoneID);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Formats a java Date object to a user-specified format, and to a user-specified time zone.
    *
    * @param  sourceDate - the date to be formatted
    * @param  targetFormat - format string
    * @param  zoneID - TimeZone ID string
    * @return the converted date, or empty string if an exception was thrown trying to format.
    */
   public String formatDate(Date sourceDate, String targetFormat, String zoneID) {
      String newDate   = "";

      try {
         SimpleDateFormat targetFormatter = new SimpleDateFormat(targetFormat);

         // A null or empty zone keeps the JVM default time zone.
         if ((null != zoneID) && !"".equals(zoneID)) {
            targetFormatter.setTimeZone(TimeZone.getTimeZone(zoneID));
         }

         newDate = targetFormatter.format(sourceDate);
      } catch (Exception e) {

         // do nothing
      }

      return newDate;
   }


   /**
    * Gets a Date range from the source string.
    * The source string, in the pattern given by formatString,
    * defines the start date of the range.
    * 
    * @param  srcDateString = String defining start Date (format defined in formatString);
    * @param  formatString = SimpleDateFormat pattern of srcDateString;
    * @param  dateDiff = difference to rtDates[1] from rtDates[0] in number days;
    * @return = two dates of <CODE>java.util.Date</CODE> format
    * that represent the start and end of the range, or null
    * if the source string is illegal in format.
    * 
    * @see obtainDate
    */
   public java.util.Date[] getDates( String srcDateString, String formatString, int dateDiff )
   {
      // The start is parsed unshifted. The end is a copy, so shifting it leaves rtDates[0]
      // unchanged.
      java.util.Date[] rtDates = new java.util.Date [2];
      rtDates[0] = obtainDate( srcDateString, formatString, 0);
      if (null == rtDates[0]) return null;
      rtDates[1] = new java.util.Date( rtDates[0].getTime());
      // setDate rolls over month ends: day 28 plus 5 in a 30-day month becomes day 3 of the next
      // month. A negative dateDiff puts the end before the start.
      rtDates[1].setDate(rtDates[1].getDate() + dateDiff );

      return rtDates;
   }


   /**
    * Parses a date string and shifts it by the given number of days.
    * 
    * @param srcDateString = string containing start date
    * @param formatString = SimpleDateFormat pattern of srcDateString;
    * @param dateDiff = number of days +/- to add to base date.
    * @return A date object, or null if the source string is illegal in format
    * @see getDates
    */

   public java.util.Date obtainDate(String srcDateString, String formatString, int dateDiff )
   {
      Date rtDate = null;

      // Leading and trailing whitespace is removed before parsing.
      srcDateString = srcDateString.trim();

      java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(formatString);
      try {
         rtDate = sdf.parse(srcDateString);
      } catch( ParseException pe ) {
         System.out.println("Unable to parse " + pe.getMessage());
         return null;
      }
      // The shift uses the same month rollover as getDates, in the JVM default time zone.
      rtDate.setDate(rtDate.getDate() + dateDiff );

      return rtDate;
   }

   public void valueBound(HttpSessionBindingEvent e) {
      // make sure initialized session variables go here
   }

   /**
    * Destroys this transformer and cleans up all of the used
    * resources. Implementation of HttpSessionBindingListener. </p>
    *
    * @param e The event associated with this unbinding.
    * @see    HttpSessionBindingListener#valueUnbound
    */
   public void valueUnbound(HttpSessionBindingEvent e) {
      dispose();
   }

   /**
    * Cleans up all of the used resources. </p>
    *
    */
   public void dispose() {
      // Runs on session unbinding; after this the bean is not meant to be used again.
      sourceDateFormatString = null;
      targetDateFormatString = null;
      sourceDateFormat       = null;
      targetDateFormat       = null;
      zoneID                 = null;
   }
}
