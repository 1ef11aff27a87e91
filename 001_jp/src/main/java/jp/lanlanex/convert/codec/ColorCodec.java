/*
 * Converts between hex color text and LDColor. It parses bare, 0x-prefixed or #-prefixed hex, and
 * formats a color as the hex of its getRGB value.
 */
package jp.lanlanex.convert.codec;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.PathTemplate;

public class ColorCodec extends StringCodec {

	// --------------------------------------------------
	// public API
	// --------------------------------------------------
	public static LDColor parseColor(String str) {
		if (isNullOrEmpty(str) == true) {
			return null;
		}

		int value;
		// The bare form is tried first, and the prefixes are stripped and tried only if that parse
		// throws; text with neither prefix gives null.
		try {
			/* "3f210a"のように16進表記の文字を直接パースする。 */
			value = PathTemplate.parseHex(str);
		} catch (Exception ex1) {
			try {
				if (str.startsWith("0x") == true) {
					/* "0x3f210a"のように先頭に0xがついているはず。 */
					value = PathTemplate.parseHex(str.substring(2));
				} else if (str.startsWith("#") == true) {
					/* "#3f210a"のように先頭に#がついているはず。 */
					value = PathTemplate.parseHex(str.substring(1));
				} else {
					/* 16進で表記されていない場合 */
					return null;
				}
			} catch (Exception ex2) {
				// A prefixed string whose remainder still fails to parse is logged and returns
				// null, the same result as unprefixed text that is not hex.
				ex2.printStackTrace();
				return null;
			}
		}
		LDColor lc = new LDColor(value, true);
		return lc;
	}

	public static String formatColor(LDColor color) {
		if (color == null) {
			return null;
		} else {
			String text = PathTemplate.formatHex(color.getRGB());
			return text;
		}
	}

}
