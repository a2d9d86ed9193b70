package com.syrerio.zce.predicates.zce;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

/**
 **********************************************************
 **
 **   DateCalculation: a class used to parse a date and return
 **                    various parts of the date as integers or
 **		     strings depending on the method called.
 **                    All string dates should be in format
 **		     yyyy/MM/dd,HH:mm:ss or yyyy/MM/dd,HH:mm:ss z
 **                    or yyyy/MM/dd,HH:mm:ss'Z' where z and Z are
 **		     the local timezone or zulu
 **
 **********************************************************
 */

public class DateCalculation {
	/**
	 * All three patterns are parsed in UTC; processDate decides the order in which they are tried.
	 */
	private static String dateFormat1 = "yyyy/MM/dd,HH:mm:ss";
	private static String dateFormat2 = "yyyy/MM/dd,HH:mm:ss z";
	private static String dateFormat3 = "yyyy/MM/dd,HH:mm:ss'Z'";
	private static SimpleDateFormat sdf1 = null;
	private static SimpleDateFormat sdf2 = null;
	private static SimpleDateFormat sdf3 = null;
	
	/**
	 **********************************************************
	 ** getDayOfWeekInteger takes a string date as an input
	 **                     and returns the day of the week as
	 **			a constant number between 1 and 7 where
	 **                     Sunday is 1 and Saturday is 7.
	 **
	 **********************************************************
	 */
	public static int getDayOfWeekInteger(String date) throws Exception {
		// Calendar numbering is used: Sunday is 1 and Saturday is 7, counted in UTC.
		return processDate(Calendar.DAY_OF_WEEK, date);
	}
	
	/**
	 **********************************************************
	 ** getDayOfWeekString takes a string date as an input
	 **                    and returns the day of the week
	 **			as a string value.
	 **
	 **********************************************************
	 */
	public static String getDayOfWeekString(String date) throws Exception {
		int dow = processDate(Calendar.DAY_OF_WEEK, date) ;

		switch(dow) {
			case Calendar.SUNDAY:
				return "Sunday";
			case Calendar.MONDAY:
				return "Monday";
			case Calendar.TUESDAY:
				return "Tuesday";
			case Calendar.WEDNESDAY:
				return "Wednesday";
			case Calendar.THURSDAY:
				return "Thursday";
			case Calendar.FRIDAY:
				return "Friday";
			case Calendar.SATURDAY:
				return "Saturday";
			default:
				throw new Exception("DateCalculation: getDayOfWeekString: unknown day value: " + dow);
		}
	}
	
	/**
	 **********************************************************
	 ** getHourOfDay takes a string date as an input
	 **               and returns the hour of the day as 
	 **		  an integer value between 0 and 23.
	 **
	 **********************************************************
	 */
	public static int getHourOfDay(String date) throws Exception {
		// The hour is taken in UTC, so a zone suffix shifts it: 10:00:00 GMT+02:00 gives 8.
		return processDate(Calendar.HOUR_OF_DAY, date);
	}
	
	/**
	 **********************************************************
	 ** getMonthInteger takes a string date as an input
	 **                 and returns the month of the year
	 **		    as a constant number between 0 and 11 where
	 **		    January is 0 and December is 11.
	 **
	 **********************************************************
	 */
	public static int getMonthInteger(String date) throws Exception {
		// This is zero-based as in Calendar: January is 0, so add 1 before comparing with printed
		// month numbers.
		return processDate(Calendar.MONTH, date);
	}
	
	/**
	 **********************************************************
	 ** getMonthString takes a string date as an input
	 **                and returns the month of the year as
	 **		   a string.
	 **
	 **********************************************************
	 */
	public static String getMonthString(String date) throws Exception {
		int month = processDate(Calendar.MONTH, date);
		
		switch(month) {
			case Calendar.JANUARY:
				return "January";
			case Calendar.FEBRUARY:
				return "February";
			case Calendar.MARCH:
				return "March";
			case Calendar.APRIL:
				return "April";
			case Calendar.MAY:
				return "May";
			case Calendar.JUNE:
				return "June";
			case Calendar.JULY:
				return "July";
			case Calendar.AUGUST:
				return "August";
			case Calendar.SEPTEMBER:
				return "September";
			case Calendar.OCTOBER:
				return "October";
			case Calendar.NOVEMBER:
				return "November";
			case Calendar.DECEMBER:
				return "December";
			default:
				throw new Exception("DateCalculation: getMonthString: unknown month value: " + month);
		}
	}
	
	/**
	 **********************************************************
	 ** processDate is a private helper method which parses
	 **              out a string date and then calculates the
	 **		 field defined by resultType.
	 **
	 **********************************************************
	 */
	private static int processDate(int resultType, String date) throws Exception {
		Date inputDate = null;  // holder for input date parameter
		
		// The formatters are built once on first use and shared by every later call. Non-lenient
		// parsing rejects out-of-range fields such as month 13 or hour 25 instead of rolling them
		// over.
		if(sdf1 == null) { // we have not instantiated the SimpleDateFormat objects yet
			sdf1 = new SimpleDateFormat(dateFormat1);
			sdf2 = new SimpleDateFormat(dateFormat2);
			sdf3 = new SimpleDateFormat(dateFormat3);
			SimpleTimeZone stz = new SimpleTimeZone(0, "UTC");
			sdf1.setTimeZone(stz);
			sdf2.setTimeZone(stz);
			sdf3.setTimeZone(stz);
			sdf1.setLenient(false);
			sdf2.setLenient(false);
			sdf3.setLenient(false);
		}
		
	    // The zoned pattern must be tried first. parse accepts a leading match, so the plain
	    // pattern would read a zoned string and drop its zone. Strings without a zone are taken as
	    // UTC.
	    try {
		inputDate = sdf2.parse(date);
	    } catch(Exception e1) {
		try {
		    inputDate = sdf3.parse(date);
		} catch(Exception e2) {
		    try {
		        inputDate = sdf1.parse(date);
		    } catch(Exception e3) {
			// The individual parse errors are discarded; only the input string is reported.
			throw new Exception("DateCalculation:processDate: Input date string does not match any of the supported formats " + date);
		    }
		}
	    }
		// we have a input date object so parse out the desired info
		Calendar calendar = new GregorianCalendar(new SimpleTimeZone(0, "UTC"));
		calendar.setTime(inputDate);
		
		switch(resultType) {
			case Calendar.ERA:
				return calendar.get(Calendar.ERA);
			case Calendar.YEAR:
				return calendar.get(Calendar.YEAR);
			case Calendar.MONTH:
				return calendar.get(Calendar.MONTH);
			case Calendar.WEEK_OF_YEAR:
				return calendar.get(Calendar.WEEK_OF_YEAR);
			case Calendar.WEEK_OF_MONTH:
				return calendar.get(Calendar.WEEK_OF_MONTH);
			case Calendar.DATE:
				return calendar.get(Calendar.DATE);
			case Calendar.DAY_OF_YEAR:
				return calendar.get(Calendar.DAY_OF_YEAR);
			case Calendar.DAY_OF_WEEK:
				return calendar.get(Calendar.DAY_OF_WEEK);
			case Calendar.DAY_OF_WEEK_IN_MONTH:
				return calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			case Calendar.AM_PM:
				return calendar.get(Calendar.AM_PM);
			case Calendar.HOUR_OF_DAY:
				return calendar.get(Calendar.HOUR_OF_DAY);
			case Calendar.MINUTE:
				return calendar.get(Calendar.MINUTE);
			case Calendar.SECOND:
				return calendar.get(Calendar.SECOND);
			case Calendar.MILLISECOND:
				return calendar.get(Calendar.MILLISECOND);
			case Calendar.ZONE_OFFSET:
				// Offsets come in milliseconds and are turned into whole hours. With this fixed
				// UTC zone both are always 0.
				return (calendar.get(Calendar.ZONE_OFFSET)/(60*60*1000));
			case Calendar.DST_OFFSET:
				return (calendar.get(Calendar.DST_OFFSET)/(60*60*1000));
			default:
				// Unlisted fields such as Calendar.HOUR throw. DAY_OF_MONTH works because it
				// equals DATE.
				throw new Exception("DateCalcution:processDate: Unknown calendar key: " + resultType);
		}
	}
}
