/*
 * Stand-in for QuickTime for Java: quicktime.QTSession. There is no native QuickTime to start;
 * open/close only count the sessions, and the versions are those of the encoder the stand-in
 * hands movies on to (jcodec).
 */
package quicktime;

import org.jcodec.api.SequenceEncoder;

public final class QTSession {
	private static int openCount;

	private QTSession() {
	}

	public static synchronized void open() {
		openCount++;
	}

	public static synchronized void close() {
		if (openCount > 0) {
			openCount--;
		}
	}

	/** Major version of the encoder library behind the stand-in. */
	public static int getMajorVersion() {
		String v = getJavaVersion();
		try {
			return Integer.parseInt(v.substring(0, v.indexOf('.') < 0 ? v.length() : v.indexOf('.')));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Version text of the encoder library behind the stand-in, from its jar manifest. */
	public static String getJavaVersion() {
		String v = SequenceEncoder.class.getPackage().getImplementationVersion();
		return v == null ? "0" : v;
	}
}
