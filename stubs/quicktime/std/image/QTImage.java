/*
 * Stand-in for QuickTime for Java: quicktime.std.image.QTImage (compression size estimate).
 */
package quicktime.std.image;

import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;

public final class QTImage {
	private QTImage() {
	}

	/** The most bytes CSequence#compressFrame writes for srcRect: 4 bytes a pixel. */
	public static int getMaxCompressionSize(QDGraphics src, QDRect srcRect, int colorDepth, int quality, int cType,
			CodecComponent codec) {
		return srcRect.getWidth() * srcRect.getHeight() * 4;
	}
}
