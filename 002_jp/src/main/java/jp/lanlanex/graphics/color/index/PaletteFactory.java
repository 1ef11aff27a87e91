/*
 * Builds an indexed palette from sample images by median cut. It collects the RGB of every counted
 * pixel, duplicates included, and splits the colour sets until the slot count is reached. Each set
 * then becomes its average colour. With forTransparent, an extra entry at the end is the
 * transparent index.
 */
package jp.lanlanex.graphics.color.index;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 画像群の色からパレットを作る (メディアンカット)。
 * forTransparent のときは最後の1色を透明用に空けておく。
 */
public class PaletteFactory {

	/** PaletteIndexer.findNearestColor と同じく、これより薄い画素は透明として数えない */
	static final int TRANSPARENT_ALPHA = 143;

	public static PaletteIndexer create(BufferedImage[] sampleImages,
			int colorCount, boolean forTransparent) {
		// distinct opaque colors (24 bit rgb) of all samples
		int total = 0;
		for (BufferedImage img : sampleImages) {
			total += img.getWidth() * img.getHeight();
		}
		int[] colors = new int[total];
		int n = 0;
		for (BufferedImage img : sampleImages) {
			int w = img.getWidth(), h = img.getHeight();
			int[] argb = img.getRGB(0, 0, w, h, null, 0, w);
			for (int p : argb) {
				// Pixels with alpha below 143 are not counted when a transparent slot is reserved.
				if (forTransparent && (p >>> 24) < TRANSPARENT_ALPHA) continue;
				colors[n++] = p & 0xffffff;
			}
		}
		int slots = forTransparent ? colorCount - 1 : colorCount;
		// This reserves at least one colour slot, even when colorCount is 0 or 1.
		if (slots < 1) slots = 1;

		ArrayList<int[]> boxes = new ArrayList<int[]>();
		// With no counted pixels there are no sets, so the split loop ends at once.
		if (n > 0) {
			boxes.add(Arrays.copyOf(colors, n));
		}
		// split the box with the widest channel range at its median until there are enough
		while (boxes.size() < slots) {
			int best = -1, bestRange = 0, bestShift = 0;
			for (int i = 0; i < boxes.size(); i++) {
				int[] b = boxes.get(i);
				// A set with one colour can't be split.
				if (b.length < 2) continue;
				// shift 0 is blue, 8 is green and 16 is red.
				for (int shift = 0; shift <= 16; shift += 8) {
					int min = 255, max = 0;
					for (int c : b) {
						int v = (c >> shift) & 0xff;
						if (v < min) min = v;
						if (v > max) max = v;
					}
					// The comparison is strict, so ties keep the earlier set and channel. A set
					// whose colours are all equal is never chosen.
					if (max - min > bestRange) {
						bestRange = max - min;
						best = i;
						bestShift = shift;
					}
				}
			}
			if (best < 0) break;
			int[] b = boxes.remove(best);
			final int shift = bestShift;
			Integer[] sorted = new Integer[b.length];
			for (int i = 0; i < b.length; i++) sorted[i] = b[i];
			Arrays.sort(sorted, (p, q) -> ((p >> shift) & 0xff) - ((q >> shift) & 0xff));
			// For example, 5 colours split into a lower 2 and an upper 3.
			int mid = b.length / 2;
			int[] lo = new int[mid], hi = new int[b.length - mid];
			for (int i = 0; i < b.length; i++) {
				if (i < mid) lo[i] = sorted[i];
				else hi[i - mid] = sorted[i];
			}
			boxes.add(lo);
			boxes.add(hi);
		}

		int size = boxes.size() + (forTransparent ? 1 : 0);
		// The size is at least 2. Entries that no set fills stay black.
		if (size < 2) size = 2;
		byte[] r = new byte[size], g = new byte[size], bl = new byte[size];
		for (int i = 0; i < boxes.size(); i++) {
			long sr = 0, sg = 0, sb = 0;
			int[] b = boxes.get(i);
			for (int c : b) {
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			r[i] = (byte) (sr / b.length);
			g[i] = (byte) (sg / b.length);
			bl[i] = (byte) (sb / b.length);
		}
		// bits is the smallest value with 2^bits ≥ size. For example, size 17 gives 5.
		int bits = 1;
		while ((1 << bits) < size) bits++;
		// The transparent entry is the last one, size - 1, which has no set.
		IndexColorModel model = forTransparent
				? new IndexColorModel(bits, size, r, g, bl, size - 1)
				: new IndexColorModel(bits, size, r, g, bl);
		return new PaletteIndexer(model);
	}
}
