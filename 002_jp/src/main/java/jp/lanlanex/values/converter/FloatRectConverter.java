/*
 * Parses four comma-separated floats as x, y, width and height into Bounds, and formats them back
 * with narrowing to float. Short or bad input becomes a ConverterException.
 */
package jp.lanlanex.values.converter;

import jp.telvifen.type_editor.Bounds;

public class FloatRectConverter extends BaseConverter {
	static public Bounds parse(String str) throws ConverterException {
		try {
			if (isEmpty(str)) {
				return null;
			}
			float[] rect = FloatArrayConverter.parseFloats(str);

			return new Bounds(rect[0], rect[1], rect[2], rect[3]);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConverterException(e);
		}
	}

	static public String format(Bounds rect) throws ConverterException {
		return FloatArrayConverter.formatFloats(new float[] { (float) rect.x, (float) rect.y, (float) rect.width, (float) rect.height });
	}
}
