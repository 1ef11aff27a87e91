package jp.lanlanex.values.converter;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.util.StringUtil;

public class ColorConverter extends BaseConverter {

	static public UndoableColor parse(String str) throws ConverterException {
		if (isEmpty(str)) {
			return null;
		}

		int cint;
		try {
			// Tries the whole text as hex first, then without a leading "0x" or "#". Other
			// unparsable text returns null rather than throwing.
			cint = StringUtil.parseHex(str);
		} catch (Exception e) {
			try {
				if (str.startsWith("0x")) {
					cint = StringUtil.parseHex(str.substring(2));
				} else if (str.startsWith("#")) {
					cint = StringUtil.parseHex(str.substring(1));
				} else {
					return null;
				}
			} catch (Exception e_) {
				e_.printStackTrace();
				return null;
			}
		}

		return new UndoableColor(cint, true);
	}

	static public String format(UndoableColor color) throws ConverterException {
		if (color == null) {
			return null;
		}

		return StringUtil.toHex(color.getRGB());
	}
}
