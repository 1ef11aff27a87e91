/*
 * Named wall-clock timers kept in static maps that the whole process shares. start records a
 * System.nanoTime reading per key. stop adds the time since that reading to a per-key total and
 * hit count, and printAverage prints that total divided by a count the caller gives, then drops
 * it. printElapsed, printIfSlower and elapsedSeconds read the running time without changing any
 * state. When enabled is false, start, stop, printElapsed and printIfSlower return at once, while
 * discard, printAverage and elapsedSeconds still run.
 */
package jp.lanlanex.util;

import java.text.DecimalFormat;
import java.util.HashMap;

import a.CoreStrings;

/**
 * <b> performance timer
 */
public class PerfTimer {
    /**
     * Maps each key to its latest TimerStart. stop does not remove the entry, so every later stop
     * measures from the same start.
     */
    static HashMap startTimes = new HashMap();

    /**
     * Maps each key to its accumulated TimerTotal; discard and printAverage remove the entry for
     * one key.
     */
    static HashMap totals = new HashMap();

    static HashMap pending = new HashMap();

    static boolean enabled = true;

    /**
     * Groups thousands and keeps up to three decimals, so 1234.5678 prints as 1,234.568.
     */
    static DecimalFormat format = new DecimalFormat("###,###.###");

    public static void start(String key) {
        if (!enabled) {
            return;
        }

        TimerStart timer = new TimerStart();

        startTimes.put(key, timer);

        // The clock is read after the map insertion so the insertion is not timed. Calling start
        // again for a key replaces the earlier reading.
        timer.startNanos = System.nanoTime();
    }

    public static void stop(String key) {
        if (!enabled) {
            return;
        }

        // The clock is read before the lookup so the lookup is not timed. Example: a start at
        // 1,000,000 ns and a stop at 3,500,000 ns add 2,500,000 ns and one hit.
        long nanos = System.nanoTime();

        TimerStart timer = (TimerStart) startTimes.get(key);

        if (timer != null) {
            TimerTotal total = (TimerTotal) totals.get(key);

            if (total == null) {
                total = new TimerTotal();

                total.totalNanos = nanos - timer.startNanos;

                total.hits = 1;

                totals.put(key, total);
            }
            else {
                total.totalNanos += nanos - timer.startNanos;

                total.hits++;
            }
        }
        else {
            System.out.println(key
                    + " : --- timer not started @UtTime ---");
        }
    }

    public static void discard(String key) {
        totals.remove(key);
    }

    /**
     * The total is divided by average, not by hits, using long division before the conversion to
     * milliseconds. So 10,000,000 ns with average 4 prints 2.5 msec, with the hit count in
     * brackets. An average of 0 throws ArithmeticException.
     */
    public static void printAverage(int average, String key) {
        TimerTotal total = (TimerTotal) totals.remove(key);

        if (total != null) {
            System.out.println(key + " : "
                    + format.format(total.totalNanos / average * 1e-6)
                    + " msec [ " + total.hits + " ]");
        }
        else {
            System.out.println(key
                    + " : --- timer not started @UtTime ---");
        }
    }

    public static void printElapsed(String key) {
        if (!enabled) {
            return;
        }

        long nanos = System.nanoTime();

        TimerStart timer = (TimerStart) startTimes.get(key);

        if (timer != null) {
            System.out.println(key
                    + " : "
                    + format.format((nanos - timer.startNanos) * 1e-6)
                    + " msec");
        }
        else {
            System.out.println(key
                    + " : --- timer not started @UtTime ---");
        }
    }

    /**
     * threshold is in milliseconds, and the elapsed time must be strictly greater than it to
     * print.
     */
    public static void printIfSlower(String key, long threshold) {
        if (!enabled) {
            return;
        }
        long nanos = System.nanoTime();
        TimerStart timer = (TimerStart) startTimes.get(key);

        if (timer != null) {
            double msec = (nanos - timer.startNanos) * 1e-6;

            if (msec > threshold) {
                System.out.println(key + " : " + format.format(msec)
                        + " msec");
            }

        }
        else {
            System.out.println(key
                    + " : --- timer not started @UtTime ---");
        }
    }

    /**
     * Returns seconds as a double without checking enabled. A key with no recorded start throws a
     * RuntimeException whose message ends with the key.
     */
    public static double elapsedSeconds(String key) {

        long nanos = System.nanoTime();

        TimerStart timer = (TimerStart) startTimes.get(key);

        if (timer != null) {
            return (nanos - timer.startNanos) * 1e-9;
        }
        else {
            throw new RuntimeException(CoreStrings.lookup("CORE-0304") + key);
        }
    }
}
