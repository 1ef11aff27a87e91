/*
 * Stand-in for QuickTime for Java: quicktime.qd.QDRect, a rectangle in pixels.
 */
package quicktime.qd;

public class QDRect {
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	public QDRect(int width, int height) {
		this(0, 0, width, height);
	}

	public QDRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getXF() {
		return x;
	}

	public float getYF() {
		return y;
	}

	public float getWidthF() {
		return width;
	}

	public float getHeightF() {
		return height;
	}
}
