/*
 * Turns a time in movie time-scale units into an h:mm:ss:ff style string, leaving out leading hour
 * and minute fields that are zero.
 */
package jp.lanlanex.movie.time;

import a.MovieStrings;

import java.util.Locale;

public class TimeFormatter {

	public TimeFormatter() {
	}

	/**
	 * @param scale
	 * @param time
	 * @param localized	true ならローカライズされた書式を使う
	 * @return		"h:mm:ss:ff" 形式の時間文字列
	 */
	public static String format(double scale, int time , boolean localized) {
		return format(null, scale, time, localized);
	}

	/**
	 * @return		"h:mm:ss:ff" 形式の時間文字列 (localized が true ならローカライズされた書式)
	 */
	public static String format(Locale locale, double timeScale,
			int frameTime, boolean localized)
	{
		// Seconds as a double, e.g. frameTime 75000 on scale 1200 gives 62.5.
		double time = frameTime / timeScale;

		// The cast applies to time before dividing, so 62 / 60 % 60 gives 1 minute.
		int min = (int) time/60 % 60;
		int hh = (int) time/60/60;
		time = time - (int)(time/60)*60;
		// Remainder in time-scale units: 75000 % 1200 = 600, so the example prints "1:02:600".
		int ff = frameTime % (int)timeScale;

		String timeString = null;

		if ( !localized ) {
			if (hh > 0)
				timeString = String.format("%d:%02d:%02d:%02d", hh, min, (int)time, ff);
			else if (min > 0)
				timeString = String.format("%d:%02d:%02d", min, (int)time, ff);
			else
				timeString = String.format("%02d:%02d", (int)time, ff);
		} else {
			if (hh > 0)
				timeString = String.format(MovieStrings.lookup("MOVI-0155"), hh, min, (int)time, ff);
			else if (min > 0)
				timeString = String.format(MovieStrings.lookup("MOVI-0156"), min, (int)time, ff);
			else
				timeString = String.format(MovieStrings.lookup("MOVI-0157"), (int)time, ff);
		}
		return timeString;
	}
}
