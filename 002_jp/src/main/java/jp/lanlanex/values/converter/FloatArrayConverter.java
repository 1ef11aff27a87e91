/*
 * Parses comma-separated floats into a shared static scratch buffer and then copies out exactly
 * the parsed count. The lock on parseFloats guards that shared buffer.
 */
package jp.lanlanex.values.converter;

public class FloatArrayConverter extends BaseConverter {
	static float buffer[] = new float[1000];

	static synchronized public float[] parseFloats(String str) {
		if (isEmpty(str)) {
			return null;
		}
		int len = str.length();
		int start = 0;
		int fcnt = 0;
		char chr;

		for (int i = 0; i < len; ++i) {
			chr = str.charAt(i);
			// "1,2,3" parses "1" and "2" at the commas and "3" at the last character. A trailing
			// comma skips the last-character branch, so "1,2," gives {1,2}.
			if (chr == ',') {
				if (buffer.length <= fcnt) {
					growBuffer(fcnt);
				}
				buffer[fcnt++] = Float.parseFloat(str.substring(start, i));
				start = i + 1;
				continue;
			}
			if (i == len - 1) {
				if (buffer.length <= fcnt) {
					growBuffer(fcnt);
				}
				buffer[fcnt++] = Float.parseFloat(str.substring(start, i + 1));
			}
		}

		float[] fs = new float[fcnt];
		System.arraycopy(buffer, 0, fs, 0, fcnt);
		return fs;
	}

	private static void growBuffer(int fcnt) {
		// Called only when fcnt equals the buffer length, so the capacity doubles from 1000 to
		// 2000.
		float[] tmp = new float[fcnt * 2];
		System.arraycopy(buffer, 0, tmp, 0, buffer.length);
		buffer = tmp;
		System.out.printf("LOAD_BUF size updated  :: %d\t\t\t\t\t@@CvArrayFloat\n", fcnt * 2);
	}

	static public String formatFloats(float[] array) {
		if (array == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		int i = 0;
		for (float i_ : array) {
			if (i != 0) {
				buf.append(",");
			}
			buf.append(i_);
			i++;
		}
		return buf.toString();
	}
}
