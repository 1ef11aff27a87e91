/*
 * Stand-in for QuickTime for Java: quicktime.std.image.ImageDescription, what the frames of a
 * compression sequence are: their size.
 */
package quicktime.std.image;

public class ImageDescription {
	private final int width;
	private final int height;

	ImageDescription(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
