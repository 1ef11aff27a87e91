/*
 * Parses a point from the first two comma-separated doubles and ignores any extra values. Too few
 * values or bad numbers are printed and rethrown as ConverterException.
 */
package jp.lanlanex.values.converter;

import jp.telvifen.type_editor.Point2;

public class DoublePointConverter extends BaseConverter {
	static public Point2 parse(String str) throws ConverterException {
		try {
			if (isEmpty(str)) {
				return null;
			}
			double[] pt = DoubleArrayConverter.parse(str);

			return new Point2(pt[0], pt[1]);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConverterException(e);
		}
	}

	static public String format(Point2 point) throws ConverterException {
		return DoubleArrayConverter.format(new double[] { point.x, point.y });
	}
}
