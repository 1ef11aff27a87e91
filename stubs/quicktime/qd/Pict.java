/*
 * Stand-in for QuickTime for Java: quicktime.qd.Pict, one picture (a movie frame). The stand-in's
 * picture data are: width and height as ints, then width*height ARGB ints (all big-endian). As in a
 * PICT file, a Pict made from file bytes has a 512-byte header before that data.
 */
package quicktime.qd;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import quicktime.util.QTHandle;

public class Pict extends QTHandle {
	public Pict(byte[] bytes) {
		super(bytes);
	}

	/** The picture data of an image (used by Movie#getPict). */
	public static Pict fromImage(BufferedImage image) {
		int w = image.getWidth();
		int h = image.getHeight();
		ByteBuffer buf = ByteBuffer.allocate(8 + w * h * 4);
		buf.putInt(w).putInt(h);
		buf.asIntBuffer().put(image.getRGB(0, 0, w, h, null, 0, w));
		return new Pict(buf.array());
	}
}
