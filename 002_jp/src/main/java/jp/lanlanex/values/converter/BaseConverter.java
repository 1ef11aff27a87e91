/*
 * Shared empty check where null, zero-length text or the literal text null all count as empty.
 */
package jp.lanlanex.values.converter;

public class BaseConverter {
	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0 || str.equals("null")) {
			return true;
		}
		return false;
	}
}
