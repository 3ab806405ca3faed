// Stand-in for the platform's date formats.
package com.erwin.util.dateutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DateFormatUtil {

	public enum FormatType {
		JAVA
	}

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private DateFormatUtil() {
	}

	public static String getDateFormat(FormatType type) {
		return DATE_TIME;
	}

	public static String getDateFormatWithoutTime(FormatType type) {
		return DATE;
	}

	/** The format of dates that the repository hands out as text. */
	public static String getDefaultDBDateformat() {
		return DATE_TIME;
	}

	/** True when the text is a date with time in the format of getDateFormat. */
	public static boolean isValidDateWithTime(String date) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME);
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
