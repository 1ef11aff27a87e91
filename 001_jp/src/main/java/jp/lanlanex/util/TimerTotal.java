package jp.lanlanex.util;

/**
 * Accumulated nanoseconds and number of stop calls for one key.
 */
class TimerTotal {
    long totalNanos; // 経過時間の総和

    int hits; // 計測回数

}
