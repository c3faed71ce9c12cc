/*
 * Static date helpers that format the current time in fixed patterns, read numeric fields of
 * today's date, check a date string against a pattern, and count the days between two dates. A new
 * formatter is created with Locale.KOREA on every call, so no formatter is shared between threads.
 */
package com.calmebex.se.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTime {

	private DateTime() {
	}

	/**
	 * Uses the yyyy-MM-dd pattern and throws ParseException when the value does not match.
	 */
	public static void check(String pValue) throws Exception {
		check(pValue, "yyyy-MM-dd");
	}

	public static void check(String pValue, String pFormat) throws ParseException {
		if (pValue == null) {
			throw new NullPointerException("date string to check is null");
		}
		if (pFormat == null) {
			throw new NullPointerException("format string to check date is null");
		}

		SimpleDateFormat formatter = new SimpleDateFormat(pFormat, Locale.KOREA);
		Date date;

		try {
			date = formatter.parse(pValue);
		} catch (ParseException e) {
			throw new ParseException(e.getMessage() + " with format \"" + pFormat + "\"", e.getErrorOffset());
		}

		// Parsing is lenient, so a day 30 in February parses into March. Formatting the result
		// again and comparing it with the input rejects such out-of-range values. It also rejects
		// a month written as 1 instead of 01, and trailing text the parser ignored.
		if (!formatter.format(date).equals(pValue)) {
			throw new ParseException("Out of bound date:\"" + pValue + "\" with format \"" + pFormat + "\"", 0);
		}
	}

	/**
	 * Returns -999 when either string fails to parse or does not round-trip exactly. Otherwise it
	 * returns the millisecond difference divided by one day, truncated toward zero. So a span of
	 * 36 hours gives 1, and a to earlier than from gives a negative count.
	 */
	public static int daysBetween(String from, String to, String format) {

		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.KOREA);

		Date d1;
		Date d2;
		try {
			d1 = formatter.parse(from);
			d2 = formatter.parse(to);
		} catch (ParseException e) {
			return -999;
		}
		if (formatter.format(d1).equals(from) && formatter.format(d2).equals(to)) {
			return (int) (((d2.getTime() - d1.getTime())) / DateUtils.DAY_IN_MILLIS);
		} else {
			return -999;
		}
	}

	public static String getDateString() {

		String format = "yyyy-MM-dd";
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.KOREA);

		return formatter.format(new Date());
	}

	public static int getDay() {
		return getNumberByPattern("dd");
	}

	public static String getFormatString(String pPattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pPattern, Locale.KOREA);
		return formatter.format(new Date());
	}

	public static int getMonth() {
		return getNumberByPattern("MM");
	}

	public static int getNumberByPattern(String pPattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pPattern, Locale.KOREA);
		String sDate = formatter.format(new Date());

		// parseInt drops leading zeros, so a formatted "07" becomes 7. A pattern that produces
		// non-digits makes it throw NumberFormatException.
		return Integer.parseInt(sDate);
	}

	public static String getShortDateString() {

		String format = "yyyyMMdd";
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.KOREA);

		return formatter.format(new Date());
	}

	public static String getShortTimeString() {

		String format = "HHmmss";
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.KOREA);

		return formatter.format(new Date());
	}

	public static String getTimeStampString() {
		String format = "yyyy-MM-dd-HH:mm:ss:SSS";
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.KOREA);

		return formatter.format(new Date());
	}

	public static String getTimeString() {

		String format = "HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.KOREA);

		return formatter.format(new Date());
	}

	public static int getYear() {
		return getNumberByPattern("yyyy");
	}

}
