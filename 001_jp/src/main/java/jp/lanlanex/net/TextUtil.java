/*
 * Splits text using a separator pattern looked up from CoreStrings, and flags text longer than 20
 * characters.
 */
package jp.lanlanex.net;

import a.CoreStrings;

public class TextUtil {
	
	private static int MAX_LENGTH = 20;

	public static String[] splitLines(final String text){
		String[] lines = text.split(CoreStrings.lookup("CORE-0212"));
		return lines;
	}
	
	public static boolean isLongText(String text){
		// Exactly 20 characters is not long; 21 is.
		if(text.length() > MAX_LENGTH) {
			return true;
		}
		return false;
	}
	
}
