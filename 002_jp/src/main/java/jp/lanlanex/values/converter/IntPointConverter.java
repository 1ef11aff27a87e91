/*
 * Builds a Region from the first two integers of comma- or space-separated text, and formats it
 * back as "x,y". Failures are rethrown as ConverterException.
 */
package jp.lanlanex.values.converter;

import jp.telvifen.type_editor.Region;

public class IntPointConverter extends BaseConverter {
	static public Region parse(String str) throws ConverterException {
		try {
			if (isEmpty(str)) {
				return null;
			}
			int[] pt = IntArrayConverter.parseInts(str);

			return new Region(pt[0], pt[1]);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConverterException(e);
		}
	}

	static public String format(Region point) throws ConverterException {
		return IntArrayConverter.formatInts(new int[] { point.x, point.y });
	}
}
