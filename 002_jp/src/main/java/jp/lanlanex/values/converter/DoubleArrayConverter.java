/*
 * Converts between double arrays and comma-separated text. Pieces are trimmed, so "1, 2.5" parses
 * to {1.0, 2.5}, and that array formats back as "1.0,2.5" with no spaces.
 */
package jp.lanlanex.values.converter;

public class DoubleArrayConverter extends BaseConverter {
	static public double[] parse(String str) {
		if (isEmpty(str)) {
			return null;
		}
		String[] ary = str.split(",");
		double[] fary = new double[ary.length];
		for (int i = 0; i < fary.length; ++i) {
			// A non-numeric piece throws NumberFormatException out of parse.
			fary[i] = Double.parseDouble(ary[i].trim());
		}
		return fary;
	}

	static public String format(double[] array) {
		if (array == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		int i = 0;
		for (double i_ : array) {
			if (i != 0) {
				buf.append(",");
			}
			buf.append(i_);
			i++;
		}
		return buf.toString();
	}
}
