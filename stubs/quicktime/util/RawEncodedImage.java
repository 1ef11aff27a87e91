/*
 * Stand-in for QuickTime for Java: quicktime.util.RawEncodedImage, pixel or compressed image bytes
 * seen as ints. It shares the bytes of the handle or pixel map it comes from; ints are stored
 * big-endian (ARGB for pixels).
 */
package quicktime.util;

import java.nio.ByteBuffer;

import quicktime.QTObject;

public class RawEncodedImage extends QTObject {
	private final QTHandle handle;

	private RawEncodedImage(QTHandle handle) {
		this.handle = handle;
	}

	/** An image over the same bytes as the handle: writing one changes the other. */
	public static RawEncodedImage fromQTHandle(QTHandle handle) {
		return new RawEncodedImage(handle);
	}

	public int getSize() {
		return handle.data.length;
	}

	/** Writes ints from byte offset on. */
	public void setInts(int offset, int[] ints) {
		ByteBuffer.wrap(handle.data, offset, ints.length * 4).asIntBuffer().put(ints);
	}

	/** Reads length ints from byte offset on into dst[dstOffset..]. */
	public void copyToArray(int offset, int[] dst, int dstOffset, int length) {
		ByteBuffer.wrap(handle.data, offset, length * 4).asIntBuffer().get(dst, dstOffset, length);
	}
}
