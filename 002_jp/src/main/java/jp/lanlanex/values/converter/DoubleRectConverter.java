/*
 * Parses x, y, width and height from the first four comma-separated doubles into Bounds and
 * formats them in that order. Fewer values or bad numbers become a ConverterException.
 */
package jp.lanlanex.values.converter;

import jp.telvifen.type_editor.Bounds;

public class DoubleRectConverter extends BaseConverter {
	static public Bounds parse(String str) throws ConverterException {
		try {
			if (isEmpty(str)) {
				return null;
			}
			double[] rect = DoubleArrayConverter.parse(str);

			return new Bounds(rect[0], rect[1], rect[2], rect[3]);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConverterException(e);
		}
	}

	static public String format(Bounds rect) throws ConverterException {
		return DoubleArrayConverter.format(new double[] { rect.x, rect.y, rect.width, rect.height });
	}
}
