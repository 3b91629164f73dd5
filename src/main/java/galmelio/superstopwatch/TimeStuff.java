/*
 * Formats a millisecond count as a stopwatch string, trimming the fraction to SharedPref.decPlaces
 * digits and switching to an hours form from 60 minutes on.
 */
package galmelio.superstopwatch;

public class TimeStuff {
	
	/**
	 * format keeps its intermediate values in these static fields, so it must not run on two
	 * threads at once.
	 */
	private static int precision;
	private static long millis;
	private static long seconds;
	private static long minutes;
	private static String millisText;
	private static String secondsText;
	private static String minutesText;
	private static String result;
	private static int hours;
	private static String hoursText;

	public static String format(long totalMillis) {
		precision = SharedPref.decPlaces;
		millis = totalMillis % 1000; // time in milliseconds
		seconds = (int) ((totalMillis - millis) / 1000) % 60;
		minutes = (int) ((totalMillis - millis) / 1000) / 60;
		if (precision == 2) {
			millis = millis / 10; // convert to only 2 decimal places
		} else if (precision == 1) {
			millis = millis / 100; // convert to only 1 decimal places
		}

		// text needs to be changed based on the current precision
		millisText = "" + millis;
		secondsText = "" + seconds;
		minutesText = "" + minutes;
		// Zero padding keeps the fraction at its full digit count: 5 ms at precision 3 becomes
		// 005.
		if (precision == 3) {
			if (millis < 10) {
				millisText = "00" + millis;
			} else if (millis < 100) {
				millisText = "0" + millis;
			}
		} else if (precision == 2) {
			if (millis < 10) {
				millisText = "0" + millis;
			}
		}

		if (seconds < 10) {
			secondsText = "0" + secondsText;
		}

		result = minutesText + ":" + secondsText + "." + millisText;

			// Example at precision 2: 3723456 ms gives millis 45, seconds 3 and minutes 62, so the
			// text becomes 1:02:03.45 instead of 62:03.45.
			if (minutes > 59) {
				hours = (int) (minutes / 60);
				minutes = minutes % 60;
				minutesText = "" + minutes;
				hoursText = "" + hours;
				if (minutes == 0) {
					minutesText = "00";
				} else if (minutes < 10) {
					minutesText = "0" + minutes;
				}
				result = hoursText + ":" + minutesText + ":" + secondsText + "."
						+ millisText;
			}

		return result;
	}	
}
