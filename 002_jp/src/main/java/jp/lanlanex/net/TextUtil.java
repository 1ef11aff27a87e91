/*
 * Splits text on a delimiter pattern looked up from CoreStrings, and tests whether text exceeds 20
 * characters.
 */
package jp.lanlanex.net;

import a.CoreStrings;

public class TextUtil {
	private static int maxLength = 20;
	/**
	 * 区切り文字単位でテキストを分ける
	 */
	public static String[] split(String s) {
		return s.split(CoreStrings.lookup("CORE-0212"));
	}
	
	/**
	 * テキストの長さが 20文字を超えるか判断する
	 */
	public static boolean isLongerThanLimit(String s) {
		if (s.length() > maxLength) {
			return true;
		} else {
			return false;
		}
	}
}
