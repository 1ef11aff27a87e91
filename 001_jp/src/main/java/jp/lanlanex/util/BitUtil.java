package jp.lanlanex.util;

/**
 * ビット演算のユーティリティ。
 */
public class BitUtil {

	/**
	 * value (0 以上) を表すのに要るビット数。最小は 1 (GIF のカラーテーブルの大きさに使う)。
	 */
	public static int bitWidth(int value) {
		int bits = 1;
		while ((value >> bits) > 0) {
			bits++;
		}
		return bits;
	}
}
