/*
 * Stand-in for QuickTime for Java: quicktime.util.QTUtils (the four-character code helper).
 */
package quicktime.util;

public final class QTUtils {
	private QTUtils() {
	}

	/** "rle " -> 0x726C6520: the four characters as one big-endian int. */
	public static int toOSType(String code) {
		int v = 0;
		for (int i = 0; i < 4; i++) {
			v = (v << 8) | (i < code.length() ? code.charAt(i) & 0xFF : ' ');
		}
		return v;
	}
}
