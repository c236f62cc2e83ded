/*
 * Parses a timestamp string into a Calendar for the license expiry check.
 */
package com.sec.license;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class IsoDateParser {

   public static Calendar parseIsoDate(String date)
           throws ParseException
   {
       Calendar ret = GregorianCalendar.getInstance();

       date = date.replace("", "+00:00");
       try {
           // Keeps the first 23 characters and drops each colon after them, so an offset written
           // +01:00 becomes +0100. Input shorter than 23 characters throws ParseException instead.
           date = date.substring(0, 23) + date.substring(23).replace(":", ""); 
       }
       catch (IndexOutOfBoundsException e) {
           throw new ParseException("Invalid length", 0);
       }
       Date d = new SimpleDateFormat("").parse(date);
       ret.setTime(d);

       return ret;
   }
}
