/*
 * Parses hex color text into an LDColor and formats an LDColor's RGB back to hex, both through
 * PathTemplate. Empty input gives null.
 */
package jp.lanlanex.values.converter;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.PathTemplate;

public class ColorConverter extends BaseConverter {

	static public LDColor parse(String str) throws ConverterException {
		if (isEmpty(str)) {
			return null;
		}

		int cint;
		try {
			cint = PathTemplate.parseHex(str);
		} catch (Exception e) {
			// If plain hex parsing throws, the parse is retried without a 0x or # prefix. Any
			// other text, or a failed retry, yields null instead of an exception.
			try {
				if (str.startsWith("0x")) {
					cint = PathTemplate.parseHex(str.substring(2));
				} else if (str.startsWith("#")) {
					cint = PathTemplate.parseHex(str.substring(1));
				} else {
					return null;
				}
			} catch (Exception e_) {
				e_.printStackTrace();
				return null;
			}
		}

		return new LDColor(cint, true);
	}

	static public String format(LDColor color) throws ConverterException {
		if (color == null) {
			return null;
		}

		return PathTemplate.toHex(color.getRGB());
	}
}
