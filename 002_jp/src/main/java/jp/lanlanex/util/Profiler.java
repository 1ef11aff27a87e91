/*
 * Keeps named timers in static maps: start stores a nanoTime stamp, stop adds the time since it to
 * that name's running total and count, and printAverage prints and clears that total. lap and
 * printIfSlower print the time since start without touching totals. The enabled flag gates start,
 * stop, lap and printIfSlower only.
 */
package jp.lanlanex.util;

import java.text.DecimalFormat;
import java.util.HashMap;

public class Profiler {
	static public void start(String inName)
	{
		if (!enabled)
			return;
		
		StartTime time = new StartTime();
		startTimes.put(inName, time);
		
		// Stamped after the map put so that work is not timed.
		time.startNanos = System.nanoTime();
	}
	
	static public void stop(String inName)
	{
		if (!enabled)
			return;

		long endNanos = System.nanoTime();
		// The start entry is kept, so a second stop without a new start adds the time since the
		// same stamp again.
		StartTime time = (StartTime) startTimes.get(inName);
		if (time != null) {
			Total total = (Total) totals.get(inName);
			if (total == null) {
				total = new Total();
				total.totalNanos = endNanos - time.startNanos;
				total.count = 1;
				totals.put(inName, total);
			} else {
			    total.totalNanos += endNanos - time.startNanos;
			    total.count++;
			}
		} else {
			System.out.println(inName + " : --- timer not started @UtTime ---");
		}
	}
	
	static public void discard(String inName)
	{
		totals.remove(inName);
	}
	
	/**
	 * Divides by inCount, not the stored count; 8,000,000 ns over 2 prints 4 msec, and an inCount
	 * of zero throws ArithmeticException.
	 */
	static public void printAverage(int inCount, String inName)
	{
		Total total = (Total) totals.remove(inName);
		if (total != null) {
			System.out.println(inName + " : " + timeFormat.format(total.totalNanos / inCount * 1.0e-6) + " msec [ " + total.count + " ]");
		} else {
			System.out.println(inName + " : --- timer not started @UtTime ---");
		}
	}
	
	static public void lap(String inName)
	{
		if (!enabled)
			return;

		long endNanos = System.nanoTime();
		
		StartTime time = (StartTime) startTimes.get(inName);
		if (time != null) {
			System.out.println(inName + " : " + timeFormat.format((endNanos - time.startNanos) * 1.0e-6) + " msec");
		} else {
			System.out.println(inName + " : --- timer not started @UtTime ---");
		}
	}
	
    static public void printIfSlower(String inName, long inTimeoutMsec)
    {
        if (!enabled) {
            return;
        }

        long endNanos = System.nanoTime();
        
        StartTime time = (StartTime) startTimes.get(inName);
        if (time != null) {
            double msecs = (endNanos - time.startNanos) * 1.0e-6;
            if (msecs > inTimeoutMsec) {
                System.out.println(inName + " : " + timeFormat.format(msecs) + " msec");
            }
        } else {
            System.out.println(inName + " : --- timer not started @UtTime ---");
        }
    }
	
	static HashMap startTimes = new HashMap();
	static HashMap totals = new HashMap();
	static HashMap pendingTimers = new HashMap();
	static boolean enabled = true;
	/**
	 * Up to three decimals with grouping, so 1234.5678 msec prints as 1,234.568.
	 */
	static DecimalFormat timeFormat = new DecimalFormat("###,###.###");
	
	static class StartTime
	{
		long startNanos;
		long endNanos = -1;
		int count = 0;
	}
	
	static class Total
	{
		long totalNanos;
		int count;
	}
}
