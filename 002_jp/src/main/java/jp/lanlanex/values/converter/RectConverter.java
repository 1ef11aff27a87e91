/*
 * Parses four comma- or space-separated integers as x, y, width and height into an LDRect. "10 20
 * 30 40" parses, and the rectangle formats as "10,20,30,40".
 */
package jp.lanlanex.values.converter;

import java.awt.Rectangle;

import jp.telvifen.type_editor.LDRect;

public class RectConverter extends BaseConverter {
	static public LDRect parse(String str) throws ConverterException {
		try {
			if (isEmpty(str)) {
				return null;
			}
			int[] rect = IntArrayConverter.parseInts(str);

			return new LDRect(rect[0], rect[1], rect[2], rect[3]);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConverterException(e);
		}
	}

	static public String format(LDRect rect) throws ConverterException {
		return IntArrayConverter.formatInts(new int[] { rect.x, rect.y, rect.width, rect.height });
	}

	/**
	 * Uses the same x, y, width, height order as the LDRect overload, so either result can be
	 * parsed back into an LDRect.
	 */
	static public String format(Rectangle rect) throws ConverterException {
		return IntArrayConverter.formatInts(new int[] { rect.x, rect.y, rect.width, rect.height });
	}
}
