/*
 * Parses a point from the first two comma-separated floats and formats by narrowing the point's
 * coordinates to float. Short or bad input is printed and rethrown as ConverterException.
 */
package jp.lanlanex.values.converter;

import jp.telvifen.type_editor.Point2;

public class FloatPointConverter extends BaseConverter {
	static public Point2 parse(String str) throws ConverterException {
		try {
			if (isEmpty(str)) {
				return null;
			}
			float[] pt = FloatArrayConverter.parseFloats(str);

			return new Point2(pt[0], pt[1]);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConverterException(e);
		}
	}

	static public String format(Point2 point) throws ConverterException {
		return FloatArrayConverter.formatFloats(new float[] { (float) point.x, (float) point.y });
	}
}
