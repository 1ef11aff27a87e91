package jp.lanlanex.values.converter;

import jp.telvifen.type_editor.UndoablePoint;

public class DoublePointConverter extends BaseConverter {
	/**
	 * Reads "x,y". Extra values are ignored, and fewer than two end in ConverterException.
	 */
	static public UndoablePoint parse(String str) throws ConverterException {
		try {
			if (isEmpty(str)) {
				return null;
			}
			double[] pt = DoubleArrayConverter.parse(str);

			return new UndoablePoint(pt[0], pt[1]);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConverterException(e);
		}
	}

	static public String format(UndoablePoint point) throws ConverterException {
		return DoubleArrayConverter.format(new double[] { point.x, point.y });
	}
}
