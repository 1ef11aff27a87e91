/*
 * Stand-in for QuickTime for Java: quicktime.std.image.CSequence, a sequence of frames compressed
 * one after the other. The stand-in keeps each frame as its ARGB pixels (the H.264 encoding is done
 * when VideoMedia#addSample adds the frame to a movie); the similarity to the frame before is
 * measured, with a key frame every keyFrameRate frames.
 */
package quicktime.std.image;

import quicktime.QTException;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.util.RawEncodedImage;

public class CSequence {
	private final ImageDescription description;
	private final int keyFrameRate;
	private int frameCount;
	private int[] previous;

	/** clut is a colour table, null for none. */
	public CSequence(QDGraphics src, QDRect srcRect, int colorDepth, int cType, CodecComponent codec,
			int spatialQuality, int temporalQuality, int keyFrameRate, Object clut, int flags) {
		description = new ImageDescription(srcRect.getWidth(), srcRect.getHeight());
		this.keyFrameRate = keyFrameRate;
	}

	public ImageDescription getDescription() {
		return description;
	}

	/** Writes the srcRect pixels of src into data and tells their size and similarity. */
	public CompressedFrameInfo compressFrame(QDGraphics src, QDRect srcRect, int flags, RawEncodedImage data) {
		int w = srcRect.getWidth();
		int h = srcRect.getHeight();
		int size = w * h * 4;
		if (data.getSize() < size) {
			throw new QTException(-108, "compression buffer too small", null);
		}
		int stride = src.getPixMap().getRowBytes() / 4;
		int[] all = new int[stride * src.getBounds().getHeight()];
		src.getPixMap().getPixelData().copyToArray(0, all, 0, all.length);
		int[] frame = new int[w * h];
		for (int y = 0; y < h; y++) {
			System.arraycopy(all, (y + (int) srcRect.getYF()) * stride + (int) srcRect.getXF(), frame, y * w, w);
		}
		data.setInts(0, frame);

		int similarity = 0;
		if (previous != null && keyFrameRate > 0 && frameCount % keyFrameRate != 0) {
			int same = 0;
			for (int i = 0; i < frame.length; i++) {
				if (frame[i] == previous[i]) {
					same++;
				}
			}
			similarity = 1 + (int) (254L * same / Math.max(frame.length, 1));
		}
		previous = frame;
		frameCount++;
		return new CompressedFrameInfo(size, similarity);
	}
}
