/*
 * Holds one start reading, in nanoseconds, for a PerfTimer key.
 */
package jp.lanlanex.util;

class TimerStart {
    long startNanos; // タイマースタート時刻

    long endNanos = -1;

    int count = 0;
}
