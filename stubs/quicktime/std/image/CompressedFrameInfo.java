/*
 * Stand-in for QuickTime for Java: quicktime.std.image.CompressedFrameInfo, the result of
 * compressing one frame: its size in bytes and its similarity to the frame before (0 = key frame).
 */
package quicktime.std.image;

public class CompressedFrameInfo {
	private final int dataSize;
	private final int similarity;

	CompressedFrameInfo(int dataSize, int similarity) {
		this.dataSize = dataSize;
		this.similarity = similarity;
	}

	public int getDataSize() {
		return dataSize;
	}

	public int getSimilarity() {
		return similarity;
	}
}
