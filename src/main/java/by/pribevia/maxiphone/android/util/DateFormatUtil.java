package by.pribevia.maxiphone.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatUtil {

	public static long minutesBetween(Date start, Date end) {
		if (start == null) {
			start = new Date();
		}
		
		if (end == null) {
			end = new Date();
		}
		
		// Counts whole minutes, truncated toward zero before abs, so the argument order does not
		// matter; 90 seconds gives 1. A null argument means now.
		return Math.abs( ( end.getTime() - start.getTime() ) / ( 1000 * 60 ) );
	}
	
	public static String formatTimestamp(long timestamp) {
		// The code below relies on these pattern positions: 0-4 is the year, 5-10 is "MM-dd", and
		// 11 onward is "HH:mm".
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String curtime = null;
		if ( !TimeZone.getDefault().equals(dateFormater.getTimeZone()) ) 
			dateFormater.setTimeZone(TimeZone.getDefault());
		curtime = dateFormater.format(System.currentTimeMillis());
		
		Date mTimestamp = new Date(timestamp);
		// If the same year and day, the result is "HH:mm"; if the same year but another day,
		// "MM-dd"; otherwise "yyyy-MM-dd".
		String showtime = dateFormater.format(mTimestamp);
		String result = showtime;
		// same year or not
		if (curtime != null && curtime.substring(0, 4).equals(showtime.substring(0, 4))) {
			// same month and day or not
			if (curtime.substring(5, 10).equals(showtime.substring(5, 10))) {
				// same day, only show time
				result = showtime.substring(11, showtime.length());
			} else {
				// same year, show month/day
				result = showtime.substring(5, 10);
			}
		} else {
			// different year, show full date without time
			result = showtime.substring(0, 10);
		}
		
		return result;
	}
}
