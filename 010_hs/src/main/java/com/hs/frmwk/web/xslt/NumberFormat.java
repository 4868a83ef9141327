package com.hs.frmwk.web.xslt;

import java.text.DecimalFormat;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Helper class to format numbers in different formats.
 * 
 */
public class NumberFormat
        implements HttpSessionBindingListener {
   /**
    * Null until setTargetFormat is called. Until then, formatNumberString returns an empty string.
    */
   DecimalFormat targetFormat = null;

   /**
    * Sets the target format of number.
    *
    * @param  targetFormat - DecimalFormat pattern
    */
   public void setTargetFormat(String targetFormat)
   {
      // DecimalFormat throws IllegalArgumentException for a bad pattern and leaves the previous
      // format in place.
      this.targetFormat = new DecimalFormat( targetFormat );
   }

   /**
    * Returns the target format of the number.
    *
    * @return targetFormat  the number format pattern
    */
   public String getTargetFormat() {
      return targetFormat == null ? null : targetFormat.toPattern();
   }

   /**
    * Formats the number string by the preset format specified by setTargetFormat().
    *
    * @param  value  a String object containing a number value
    *                       to be formatted
    * @return  A String containing the formatted number, or an empty string
    *          if the value cannot be parsed.
    * 
    * @see getTargetFormat
    * @see setTargetFormat
    */

   public String formatNumberString( String value )
   {
      double dvalue;
      String svalue = "";
      try {
         // Example: with pattern "#,##0.00", the input "1234.5" gives "1,234.50" using the default
         // locale's symbols. parseDouble also accepts forms such as "1e3" and surrounding
         // whitespace.
         dvalue = Double.parseDouble( value );
         svalue = targetFormat.format( dvalue );
      } catch( Exception e ) {
         // an invalid number yields an empty string
      }
      return svalue;
   }

   /**
    * Uses a per-call pattern instead of the preset one. A non-numeric value returns a single space
    * so the output cell is blanked. A bad pattern throws IllegalArgumentException to the caller.
    */
   public String formatNumber(String value, String formatting) {
      String formattedNumber = null;
      try {
         double val = Double.parseDouble(value);
         DecimalFormat df = new DecimalFormat(formatting);
         formattedNumber = df.format(val);
      } catch (NumberFormatException e) {
//       NOTE: set formatted value to a space in order to remove value if no
        //      numeric value was found.
        formattedNumber = null;
      }

       // Null only when the catch above ran.
       if (formattedNumber == null) {
          formattedNumber = " ";
       }

       return formattedNumber;
    }

   /**
    * Replaces a null or empty value with a single space.
    *
    * @param  value  a String object containing a value
    *                       to be formatted
    * @return  A String containing the value, or " ".
    * 
    */

   public String formatNull(String value) {
       String formattedNull;

       if ((value == null) || "".equals(value)) {
          formattedNull = " ";
      } else {
          formattedNull = value;
      }

      return formattedNull;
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
      targetFormat = null;
   }
}
