/*
 * Parses integers separated by commas or spaces into a shared static buffer and copies out the
 * parsed count. The lock on parseInts guards that buffer. Formatting joins the values with commas
 * only.
 */
package jp.lanlanex.values.converter;

public class IntArrayConverter extends BaseConverter {
	static int buffer[] = new int[1000];

	static synchronized public int[] parseInts(String str) throws ConverterException {
		if (isEmpty(str)) {
			return null;
		}
		int len = str.length();
		int start = 0;
		int fcnt = 0;
		char chr;

		for (int i = 0; i < len; ++i) {
			chr = str.charAt(i);
			// Runs of separators produce empty pieces, and start < i skips them, so "1, 2 ,3"
			// gives {1,2,3}. Spaces count as separators because Integer.parseInt does not trim.
			if (chr == ',' || chr == ' ') {
				if (start < i) {
					if (buffer.length <= fcnt) {
						growBuffer(fcnt);
					}
					buffer[fcnt++] = Integer.parseInt(str.substring(start, i));
				}
				start = i + 1;
				continue;
			}
			if (i == len - 1) {
				if (start < i + 1) {
					if (buffer.length <= fcnt) {
						growBuffer(fcnt);
					}
					// Non-numeric text here or above throws NumberFormatException rather than
					// ConverterException.
					buffer[fcnt++] = Integer.parseInt(str.substring(start, i + 1));
				}
			}
		}

		int[] fs = new int[fcnt];
		System.arraycopy(buffer, 0, fs, 0, fcnt);
		return fs;
	}

	private static void growBuffer(int fcnt) {
		int[] tmp = new int[fcnt * 2];
		System.arraycopy(buffer, 0, tmp, 0, buffer.length);
		buffer = tmp;
		System.out.printf("LOAD_BUF size updated  :: %d\t\t\t\t\t@@CvArrayFloat\n", fcnt * 2);
	}

	static public String formatInts(int[] array) throws ConverterException {
		if (array == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		int i = 0;
		for (int i_ : array) {
			if (i != 0) {
				buf.append(",");
			}
			buf.append(i_);
			i++;
		}
		return buf.toString();
	}
}
