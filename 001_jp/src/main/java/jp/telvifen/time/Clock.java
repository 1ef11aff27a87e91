/*
 * Gives wall-clock milliseconds that callers subtract to measure elapsed time.
 */
package jp.telvifen.time;

/**
 * 経過時間の計測に使う時計です。
 */
public class Clock {

	/**
	 * 現在時刻 (ミリ秒)
	 */
	public static long now() {
		return System.currentTimeMillis();
	}
}
