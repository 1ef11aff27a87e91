/*
 * Stand-in for QuickTime for Java: quicktime.qd.QDGraphics, an off-screen graphics world: a PixMap
 * of the bounds' size that frames are drawn into or read from.
 */
package quicktime.qd;

import quicktime.QTObject;

public class QDGraphics extends QTObject {
	private final QDRect bounds;
	private final PixMap pixMap;

	public QDGraphics(QDRect bounds) {
		this(32, bounds);
	}

	/** The pixels are kept as ARGB ints whatever pixelFormat is asked for ('BGRA', 32 ...). */
	public QDGraphics(int pixelFormat, QDRect bounds) {
		this.bounds = bounds;
		pixMap = new PixMap(bounds.getWidth(), bounds.getHeight());
	}

	public PixMap getPixMap() {
		return pixMap;
	}

	public QDRect getBounds() {
		return bounds;
	}
}
