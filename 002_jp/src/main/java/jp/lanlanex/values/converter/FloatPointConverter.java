package jp.lanlanex.values.converter;

import jp.telvifen.type_editor.UndoablePoint;

public class FloatPointConverter extends BaseConverter {
	/**
	 * Needs at least two comma-separated values, or a ConverterException follows.
	 */
	static public UndoablePoint parse(String str) throws ConverterException {
		try {
			if (isEmpty(str)) {
				return null;
			}
			float[] pt = FloatArrayConverter.parseFloats(str);

			return new UndoablePoint(pt[0], pt[1]);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConverterException(e);
		}
	}

	static public String format(UndoablePoint point) throws ConverterException {
		// Narrowed to float, so precision beyond float is lost.
		return FloatArrayConverter.formatFloats(new float[] { (float) point.x, (float) point.y });
	}
}
